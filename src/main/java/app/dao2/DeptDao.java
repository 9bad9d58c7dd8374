/*
 * Keeps department rows in TBL_DEPT and converts between them and fastjson objects. DeptColumns
 * supplies two arrays that match by index: lowerColumns gives the JSON keys and upperColumns gives
 * the table columns. Single-row methods build SQL text and hand it, with bound arguments, to
 * DbHelper. replaceRow deletes any row with the same UUID before it inserts. The batch methods
 * open a transaction on the database from getReadableDatabase and end it in finally, so their work
 * commits only when setTransactionSuccessful is reached.
 */
package app.dao2;

import app.schema.DeptColumns;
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

public class DeptDao {
    //插入一条数据
    private boolean insertRow(DbHelper dbHelper, JSONObject param) {
        // Returns false without touching the database when param is null or has no keys; otherwise
        // returns whatever execWithArgs reports for the insert.
        boolean res = false;
        if (param != null && !param.isEmpty()) {
            // lowerColumns[i] is the JSON key for column upperColumns[i], so both arrays must keep
            // the same order and lowerColumns needs at least upperColumns.length entries; a key
            // missing from param binds null for its column.
            String[] lowerColumns = DeptColumns.getLowerColumns();
            String[] upperColumns = DeptColumns.getUpperColumns();
            String insertSql = SqlBuilder.buildInsert("TBL_DEPT", upperColumns);
            int fieldCount = upperColumns.length;
            Object[] paramArray = new Object[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                paramArray[i] = param.get(lowerColumns[i]);
            }

            res = dbHelper.execWithArgs(insertSql, paramArray);
        }
        return res;
    }

    // 保存一条数据，如果有先删除
    public boolean replaceRow(DbHelper dbHelper, JSONObject param) {

        // The UUID lookup only decides whether the delete below runs; the delete's result is not
        // checked, and the insert runs in either case.
        String selectSql = String.format("SELECT * FROM %s WHERE %s = ?", "TBL_DEPT", "UUID");

        // param must be non-null; a null param throws here before any SQL is run.
        String uuid = param.getString("uuid");
        Cursor cursor = dbHelper.rawQuery(selectSql, new String[]{uuid});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String deleteSql = String.format("DELETE FROM %s WHERE %s = ?", "TBL_DEPT", "UUID");
                dbHelper.execWithArgs(deleteSql, new Object[]{uuid});
            }
            cursor.close();
        }

        // Builds the same insert as insertRow, but without insertRow's null or empty check.
        String[] lowerColumns = DeptColumns.getLowerColumns();
        String[] upperColumns = DeptColumns.getUpperColumns();

        String insertSql = SqlBuilder.buildInsert("TBL_DEPT", upperColumns);
        int fieldCount = upperColumns.length;
        Object[] paramArray = new Object[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            paramArray[i] = param.get(lowerColumns[i]);
        }
        return dbHelper.execWithArgs(insertSql, paramArray);
    }

    //根据uuid删除
    public boolean deleteRow(DbHelper dbHelper, JSONObject param) {
        boolean res = false;
        StringBuilder buff = new StringBuilder();
        buff.append("DELETE FROM ");
        buff.append("TBL_DEPT");
        buff.append(" WHERE ");
        buff.append("UUID");
        buff.append(" =?");
        String delSql = buff.toString();
        Object[] paramArray = new Object[1];
        // Deletes every row whose UUID equals param's "uuid"; the value is bound as stored in the
        // JSON, not converted to text.
        paramArray[0] = param.get("uuid");

        res = dbHelper.execWithArgs(delSql, paramArray);
        return res;
    }

    //修改
    public int updateRow(DbHelper dbHelper, JSONObject param) {
        // Returns 0 when execWithArgs reports success and -1 otherwise; it does not report how
        // many rows changed.
        int res = 0;
        String[] lowerColumns = DeptColumns.getLowerColumns();
        String[] upperColumns = DeptColumns.getUpperColumns();


        StringBuilder buff = new StringBuilder();
        buff.append(" UPDATE ");
        buff.append("TBL_DEPT");
        buff.append(" SET ");

        int fieldCount = lowerColumns.length;
        // 最后一位是WHERE条件的uuid
        Object[] paramArray = new Object[fieldCount + 1];

        // For three columns the loop builds SET C1 = ? , C2 = ? , C3 = ? and fills
        // paramArray[0..2]; no separator follows the last column, so none runs into WHERE.
        for (int i = 0; i < fieldCount; i++) {
            buff.append(upperColumns[i]);
            buff.append(" = ?");

            if (i != upperColumns.length - 1) {
                buff.append(" , ");
            }

            paramArray[i] = param.get(lowerColumns[i]);
        }

        buff.append(" WHERE ");
        buff.append("UUID");
        buff.append(" = ?");
        // String.valueOf turns a missing uuid into the text "null" rather than SQL NULL, so such a
        // call only matches a row whose UUID is that text.
        paramArray[fieldCount] = String.valueOf(param.get("uuid"));

        String updateSql = buff.toString();

        boolean ret = dbHelper.execWithArgs(updateSql, paramArray);
        if (!ret) {
            res = -1;
        }
        return res;
    }

    //查询
    public JSONObject findRow(DbHelper dbHelper, JSONObject param) {
        String selectClause = SqlBuilder.selectColumns(DeptColumns.getUpperColumns(), DeptColumns.getLowerColumns());
        String sql = String.format(" SELECT %s FROM %s WHERE %s = ? ", selectClause, "TBL_DEPT", "UUID");

        Cursor cursor = dbHelper.rawQuery(sql, new String[]{param.getString("uuid")});

        // The cursor is converted before it is closed, and a null cursor is passed to
        // cursorToJsonObject as it is.
        JSONObject res = CursorJson.cursorToJsonObject(cursor);

        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * 全量更新部门表
     */
    public boolean replaceAll(DbHelper dbHelper, JSONArray param, String md5) {
        // res starts true and turns false only when an exception is caught; insertRow's result is
        // ignored, so a rejected or empty record does not stop the commit.
        boolean res = true;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        database.beginTransaction();
        try {
            //删除
            dbHelper.execute(String.format("DELETE FROM %s", "TBL_DEPT"));

            OrgMd5Dao md5Dao = new OrgMd5Dao();
            md5Dao.saveOrgMd5(dbHelper, md5, "MD5_DEPT");
            if (param != null && !param.isEmpty()) {
                //插入
                int len = param.size();
                for (int i = 0; i < len; i++) {
                    JSONObject record = param.getJSONObject(i);
                    insertRow(dbHelper, record);
                }
            }
            // Reached only if nothing above threw; without it endTransaction in finally rolls the
            // work back instead of committing it.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            res = false;
            Logger.getInstance().error(" error!!!!! ------------------------   " + e.getMessage());
        } finally {
            database.endTransaction();
        }

        return res;
    }

    //批量保存
    public boolean saveAll(DbHelper dbHelper, JSONArray data) {
        // A null data array throws inside the try, so the method returns false; replaceRow results
        // are ignored, so only an exception makes it return false.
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

    /**
     * 根据部门uuid删除记录
     */
    public boolean deleteByUuids(DbHelper dbHelper, JSONArray param) {
        boolean res = false;
        // One placeholder per element: two uuids give DELETE FROM TBL_DEPT WHERE UUID IN ( ?,? ),
        // each value converted to text by String.valueOf; a null param throws before the
        // transaction starts.
        Object[] whereArgs = new Object[param.size()];
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append("TBL_DEPT");
        sql.append(" WHERE ");
        sql.append("UUID");
        sql.append(" IN ");
        sql.append("( ");
        int len = param.size();
        for (int h = 0; h < len; h++) {
            sql.append("?");
            whereArgs[h] = String.valueOf(param.get(h));
            if (h != len - 1) {
                sql.append(",");
            }
        }
        sql.append(" )");

        String delSql = sql.toString();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        database.beginTransactionNonExclusive();
        try {
            // res carries execWithArgs's own result; an exception leaves it false and the
            // transaction is not marked successful.
            res = dbHelper.execWithArgs(delSql, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

        return res;
    }

    /**
     * 查询全部
     */
    public List findAll(DbHelper dbHelper) {
        String selectClause = SqlBuilder.selectColumns(DeptColumns.getUpperColumns(), DeptColumns.getLowerColumns());
        String sql = String.format(" SELECT %s FROM %s ", selectClause, "TBL_DEPT");

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        List res = new ArrayList();
        // The read runs inside a transaction; if the query or the conversion throws, the empty
        // list created above is returned and the cursor is still closed.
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
