/*
 * Keeps rows of TBL_DEPT_OPEN and converts between them and fastjson objects. Keys from
 * DeptStateColumns.getLowerColumns map to the columns at the same index in getUpperColumns.
 * replaceRow finds and deletes an existing row by UUID from the key "uuid". deleteRow, updateRow
 * and findRow select rows by DEPT_UUID from "dept_id", and deleteByDeptUuids by DEPT_UUID from the
 * given array. saveAll switches the database to write-ahead logging before it opens its
 * transaction.
 */
package app.dao2;

import app.schema.DeptStateColumns;
import app.util.CursorJson;
import app.util.SqlBuilder;
import app.db.DbHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeptOpenDao {
    public boolean replaceRow(DbHelper dbHelper, JSONObject param) {

        // A row whose UUID matches is deleted before the insert; the delete's result is ignored
        // and the insert always runs.
        String selectSql = String.format("SELECT * FROM %s WHERE %s = ?", "TBL_DEPT_OPEN", "UUID");

        String uuid = param.getString("uuid");
        Cursor cursor = dbHelper.rawQuery(selectSql, new String[]{uuid});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String deleteSql = String.format("DELETE FROM %s WHERE %s = ?", "TBL_DEPT_OPEN", "UUID");
                dbHelper.execWithArgs(deleteSql, new Object[]{uuid});
            }
            cursor.close();
        }

        String[] lowerColumns = DeptStateColumns.getLowerColumns();
        String[] upperColumns = DeptStateColumns.getUpperColumns();

        String insertSql = SqlBuilder.buildInsert("TBL_DEPT_OPEN", upperColumns);
        int fieldCount = upperColumns.length;
        Object[] paramArray = new Object[fieldCount];
        for (int i = 0; i < fieldCount; i++) {
            paramArray[i] = param.get(lowerColumns[i]);
        }
        return dbHelper.execWithArgs(insertSql, paramArray);
    }

    //根据部门id删除
    public boolean deleteRow(DbHelper dbHelper, JSONObject param) {
        // Removes every row of the department in "dept_id"; the value is bound as stored in the
        // JSON.
        String deleteSql = String.format("DELETE FROM %s WHERE %s =?", "TBL_DEPT_OPEN", "DEPT_UUID");
        return dbHelper.execWithArgs(deleteSql, new Object[]{param.get("dept_id")});
    }

    //修改
    public int updateRow(DbHelper dbHelper, JSONObject param) {
        // Returns 0 when execWithArgs reports success and -1 otherwise.
        int res = 0;
        String[] lowerColumns = DeptStateColumns.getLowerColumns();
        String[] upperColumns = DeptStateColumns.getUpperColumns();

        StringBuilder buff = new StringBuilder();
        buff.append(" UPDATE ");
        buff.append("TBL_DEPT_OPEN");
        buff.append(" SET ");

        int fieldCount = lowerColumns.length;
        // 最后一位是WHERE条件的部门id
        Object[] paramArray = new Object[fieldCount + 1];

        // For three columns this builds SET C1 = ? , C2 = ? , C3 = ? WHERE DEPT_UUID = ? with four
        // bound values, the last being dept_id.
        for (int i = 0; i < fieldCount; i++) {
            buff.append(upperColumns[i]);
            buff.append(" = ?");

            if (i != lowerColumns.length - 1) {
                buff.append(" , ");
            }

            paramArray[i] = param.get(lowerColumns[i]);
        }

        buff.append(" WHERE ");
        buff.append("DEPT_UUID");
        buff.append(" = ?");
        // String.valueOf turns a missing dept_id into the text "null" rather than SQL NULL.
        paramArray[fieldCount] = String.valueOf(param.get("dept_id"));

        String updateSql = buff.toString();

        boolean ret = dbHelper.execWithArgs(updateSql, paramArray);
        if (!ret) {
            res = -1;
        }

        return res;
    }

    //查询
    public JSONObject findRow(DbHelper dbHelper, JSONObject param) {
        String selectClause = SqlBuilder.selectColumns(DeptStateColumns.getUpperColumns(), DeptStateColumns.getLowerColumns());
        // Looks up by DEPT_UUID from "dept_id", while replaceRow matches on UUID from "uuid".
        String sql = String.format("SELECT %s FROM %s WHERE %s = ? ", selectClause, "TBL_DEPT_OPEN", "DEPT_UUID");

        Cursor cursor = dbHelper.rawQuery(sql, new String[]{param.getString("dept_id")});

        JSONObject res = CursorJson.cursorToJsonObject(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    //批量保存
    public boolean saveAll(DbHelper dbHelper, JSONArray data) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // enableWriteAheadLogging cannot be called while a transaction is open, so it comes first;
        // it sits outside the try, so its failure reaches the caller.
        database.enableWriteAheadLogging();
        database.beginTransactionNonExclusive();
        boolean res = false;
        try {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                JSONObject record = data.getJSONObject(i);
                // replaceRow results are ignored; only an exception, such as a null data array,
                // makes saveAll return false.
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
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append("TBL_DEPT_OPEN");
        sql.append(" WHERE ");
        sql.append("DEPT_UUID");
        sql.append(" IN ");
        sql.append("( ");
        // Ids are written into the SQL text inside single quotes, with each single quote doubled,
        // e.g. a'b becomes 'a''b'.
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

        boolean res = false;
        try {
            res = dbHelper.execute(delSql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return res;
    }

    public List findAll(DbHelper dbHelper) {
        String selectClause = SqlBuilder.selectColumns(DeptStateColumns.getUpperColumns(), DeptStateColumns.getLowerColumns());
        String sql = String.format("SELECT %s FROM %s ", selectClause, "TBL_DEPT_OPEN");

        Cursor cursor = null;
        List res = new ArrayList();
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // The read runs in a transaction; on an exception the empty list created above is returned
        // and the cursor is still closed.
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
