/*
 * Keeps department-member relation rows in TBL_DEPT_MEM and converts between them and fastjson
 * objects. Keys from DeptMemberRelColumns.getLowerColumns map to the columns at the same index in
 * getUpperColumns. Rows are picked by DEPT_UUID from the JSON key "uuid", and updateRow also
 * matches USER_UUID from "user_id". replaceRow only inserts and does no lookup or delete first.
 * Batch methods run in a transaction that commits only when setTransactionSuccessful is reached
 * before endTransaction, and replaceAll also stops at the first failed insert, which leaves its
 * transaction uncommitted.
 */
package app.dao2;

import app.schema.DeptMemberRelColumns;
import app.util.CursorJson;
import app.util.Logger;
import app.util.SqlBuilder;
import app.db.DbHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeptMemDao {

    //插入一条数据
    private boolean insertRow(DbHelper dbHelper, JSONObject param) {
        // Returns false without touching the database when param is null or empty; otherwise
        // returns execWithArgs's result. lowerColumns must match upperColumns index by index.
        boolean res = false;
        if (param != null && !param.isEmpty()) {
            String[] lowerColumns = DeptMemberRelColumns.getLowerColumns();
            String[] upperColumns = DeptMemberRelColumns.getUpperColumns();
            String insertSql = SqlBuilder.buildInsert("TBL_DEPT_MEM", upperColumns);
            int fieldCount = upperColumns.length;
            Object[] paramArray = new Object[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                paramArray[i] = param.get(lowerColumns[i]);
            }

            res = dbHelper.execWithArgs(insertSql, paramArray);

        }
        return res;
    }

    /**
     * 保存一条数据
     */
    public boolean replaceRow(DbHelper dbHelper, JSONObject param) {
        // Inserts without the UUID lookup and delete that DeptDao.replaceRow performs; param must
        // be non-null, and keys it lacks bind null.
        String[] lowerColumns = DeptMemberRelColumns.getLowerColumns();
        String[] upperColumns = DeptMemberRelColumns.getUpperColumns();

        String insertSql = SqlBuilder.buildInsert("TBL_DEPT_MEM", upperColumns);
        int fieldCount = upperColumns.length;
        Object[] paramArray = new Object[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            paramArray[i] = param.get(lowerColumns[i]);
        }
        return dbHelper.execWithArgs(insertSql, paramArray);
    }

    //根据部门uuid删除
    public boolean deleteRow(DbHelper dbHelper, JSONObject param) {
        String deleteSql = String.format("DELETE FROM %s WHERE %s =? ", "TBL_DEPT_MEM", "DEPT_UUID");
        // Removes every relation of the department named by param's "uuid", not a single member
        // row.
        return dbHelper.execWithArgs(deleteSql, new Object[]{param.get("uuid")});
    }

    //修改
    public int updateRow(DbHelper dbHelper, JSONObject param) {
        // Returns 0 when execWithArgs reports success and -1 otherwise.
        int res = 0;
        String[] lowerColumns = DeptMemberRelColumns.getLowerColumns();
        String[] upperColumns = DeptMemberRelColumns.getUpperColumns();

        StringBuilder buff = new StringBuilder();
        buff.append(" UPDATE ");
        buff.append("TBL_DEPT_MEM");
        buff.append(" SET ");

        int fieldCount = lowerColumns.length;
        // 最后两位是WHERE条件的部门uuid和用户uuid
        Object[] paramArray = new Object[fieldCount + 2];

        // For two columns the SET part reads C1 = ? , C2 = ? and paramArray gets four slots: the
        // two column values, then the department uuid and user_id.
        for (int i = 0; i < fieldCount; i++) {
            buff.append(upperColumns[i]);
            buff.append(" = ?");

            if (i != fieldCount - 1) {
                buff.append(" , ");
            }

            paramArray[i] = param.get(lowerColumns[i]);
        }

        buff.append(" WHERE ");
        buff.append("DEPT_UUID");
        buff.append(" = ?");
        buff.append(" AND USER_UUID = ?");
        // The department uuid is converted to text, so a missing key becomes the text "null",
        // while user_id is bound as stored in the JSON.
        paramArray[fieldCount] = String.valueOf(param.get("uuid"));
        paramArray[fieldCount + 1] = param.get("user_id");

        String updateSql = buff.toString();

        boolean ret = dbHelper.execWithArgs(updateSql, paramArray);
        if (!ret) {
            res = -1;
        }

        return res;
    }

    /**
     * 根据部门uuid查询
     */
    public JSONObject findByDeptUuid(DbHelper dbHelper, JSONObject param) {

        // Matches every row with this DEPT_UUID, so the list can hold several members.
        String sql = String.format("SELECT %s FROM %s WHERE %s = ? ",
                SqlBuilder.selectColumns(DeptMemberRelColumns.getUpperColumns(),
                        DeptMemberRelColumns.getLowerColumns()), "TBL_DEPT_MEM", "DEPT_UUID");

        Cursor cursor = dbHelper.rawQuery(sql, new String[]{param.getString("uuid")});
        JSONObject res = new JSONObject();
        JSONArray users = new JSONArray();
        if (cursor != null) {
            // getColumnIndex returns -1 for a name not among the result's columns, and
            // getString(-1) then throws, so the select list must expose these three lower-case
            // names.
            while (cursor.moveToNext()) {
                JSONObject user = new JSONObject();
                user.put("dept_id",
                        cursor.getString(cursor.getColumnIndex("dept_id")));
                user.put("user_id",
                        cursor.getString(cursor.getColumnIndex("user_id")));
                user.put("dept_mem_rel_is_main",
                        cursor.getString(cursor.getColumnIndex("dept_mem_rel_is_main")));
                users.add(user);
            }
            cursor.close();
        }
        // "list" is always put: no matches or a null cursor give {"list": []}.
        res.put("list", users);

        return res;
    }

    /**
     * 根据用户uuid查询
     */
    public JSONObject findByUserUuid(DbHelper dbHelper, JSONObject param) {

        // Same row-to-JSON mapping as findByDeptUuid, but it keeps the rows whose USER_UUID equals
        // param's "uuid".
        String sql = String.format("SELECT %s FROM %s WHERE %s = ? ",
                SqlBuilder.selectColumns(DeptMemberRelColumns.getUpperColumns(),
                        DeptMemberRelColumns.getLowerColumns()), "TBL_DEPT_MEM", "USER_UUID");

        Cursor cursor = dbHelper.rawQuery(sql, new String[]{param.getString("uuid")});
        JSONObject res = new JSONObject();
        JSONArray users = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JSONObject user = new JSONObject();
                user.put("dept_id",
                        cursor.getString(cursor.getColumnIndex("dept_id")));
                user.put("user_id",
                        cursor.getString(cursor.getColumnIndex("user_id")));
                user.put("dept_mem_rel_is_main",
                        cursor.getString(cursor.getColumnIndex("dept_mem_rel_is_main")));
                users.add(user);
            }
            cursor.close();
        }
        res.put("list", users);
        return res;
    }

    /**
     * 全量更新部门成员关联表
     */
    public boolean replaceAll(DbHelper dbHelper, JSONArray param, String md5) {
        // A null or empty array returns false before any transaction starts, so the existing rows
        // and the stored md5 stay as they were.
        if (param == null || param.isEmpty()) {
            return false;
        }
        boolean res = true;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        database.beginTransaction();
        try {
            //删除
            dbHelper.execute(String.format("DELETE FROM %s", "TBL_DEPT_MEM"));

            OrgMd5Dao md5Dao = new OrgMd5Dao();
            md5Dao.saveOrgMd5(dbHelper, md5, "MD5_DEPT_MEM");

            if (!param.isEmpty()) {
                //插入
                int len = param.size();
                for (int i = 0; i < len; i++) {
                    JSONObject record = param.getJSONObject(i);
                    // The first record whose insert fails, including a null or empty record that
                    // insertRow refuses, ends the loop and sets res to false.
                    if (!insertRow(dbHelper, record)) {
                        res = false;
                        break;
                    }
                }
            }
            // When res is false the transaction is not marked successful, so endTransaction rolls
            // back the delete, the md5 save and the inserts made so far.
            if (res) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            res = false;
            Logger.getInstance().error(" error!!!!!  ---------------------  " + e.getMessage());
        } finally {
            database.endTransaction();
        }
        return res;
    }

    //批量保存
    public boolean saveAll(DbHelper dbHelper, JSONArray data) {
        // Each record goes through replaceRow, whose result is ignored; only an exception, such as
        // a null data array, makes this return false.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        database.beginTransactionNonExclusive();
        boolean res = false;
        try {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                JSONObject record = data.getJSONObject(i);
                replaceRow(dbHelper, record);
            }
            database.setTransactionSuccessful();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return res;
    }

    public boolean deleteByDeptUuids(DbHelper dbHelper, JSONArray param) {
        boolean res = false;
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append("TBL_DEPT_MEM");
        sql.append(" WHERE ");
        sql.append("DEPT_UUID");
        sql.append(" IN ");
        sql.append("( ");
        // Values are written into the SQL text, not bound: each is quoted with its single quotes
        // doubled, so a'b becomes 'a''b' and two ids give IN ( 'x','y' ); a null element becomes
        // 'null'.
        int len = param.size();
        for (int h = 0; h < len; h++) {
            sql.append("'");
            // 单引号转义
            sql.append(String.valueOf(param.getString(h)).replace("'", "''"));
            sql.append("'");
            if (h != len - 1) {
                sql.append(",");
            }
        }
        sql.append(" )");

        String delSql = sql.toString();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        database.beginTransactionNonExclusive();
        try {
            // res takes execute's result; an exception leaves it false and the transaction is not
            // marked successful.
            res = dbHelper.execute(delSql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return res;
    }

    public List findAll(DbHelper dbHelper) {
        String selectClause = SqlBuilder.selectColumns(DeptMemberRelColumns.getUpperColumns(), DeptMemberRelColumns.getLowerColumns());
        String sql = String.format("SELECT %s FROM %s ", selectClause, "TBL_DEPT_MEM");
        Logger.getInstance().info("sql", sql);

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        List res = new ArrayList();
        // The read runs inside a transaction; if the query or conversion throws, the empty list
        // created above is returned and the cursor is still closed.
        database.beginTransaction();
        try {
            cursor = dbHelper.rawQuery(sql, new String[]{});
            res = CursorJson.cursorToJsonList(cursor);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }

        return res;
    }

}
