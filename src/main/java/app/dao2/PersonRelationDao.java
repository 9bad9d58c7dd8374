/*
 * Stores and reads relation rows in TBL_PERSON_REL as JSONObjects, using the index-paired
 * lower/upper column arrays from UserRelColumns. Rows are matched by LOWER when saved one at a
 * time, and by LEADER when updated, queried or deleted. Reads alias the columns back to lower-case
 * keys through SqlBuilder.buildAliasColumns and convert cursors with CursorJson. The bulk methods
 * run the per-row calls inside one SQLiteDatabase transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction in finally.
 */
package app.dao2;

import app.db.DbHelper;
import app.schema.UserRelColumns;
import app.util.CursorJson;
import app.util.Logger;
import app.util.SqlBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员关系表dao
 *
 */

public class PersonRelationDao {
    /**
     * 插入数据库
     * @param relObj json格式的人员关系数据，包含很多字段
     * @return 是否插入成功
     */
    private boolean insertRelation(DbHelper dbHelper,JSONObject relObj){
        // Null or empty input returns false without running SQL.
        boolean result = false;
        if(relObj == null || relObj.isEmpty()){
            return result;
        }

        // lowerColumns[i] is the JSON key whose value is bound to the column upperColumns[i].
        String[] lowerColumns = UserRelColumns.getLowerColumns(); //relation表中的全部列名
        String[] upperColumns = UserRelColumns.getUpperColumns();

        //创建插入sql语句 INSERT INTO TBL_PERSON_REL (...) VALUES (?,?,...)
        String sql = SqlBuilder.buildInsertSql("TBL_PERSON_REL",upperColumns);
        int count = upperColumns.length;
        Object[] values = new Object[count];

        //填充占位符
        for(int i = 0;i<count;i++){
            // An absent key gives null, so the array still holds one entry per placeholder.
            values[i] = relObj.get(lowerColumns[i]);
        }
        result = dbHelper.execSql(sql,values);
        return result;
    }

    /**
     * 插入或者更新一条人员关系
     */
    public boolean saveRelation(DbHelper dbHelper, JSONObject relObj) {
        // Replaces by LOWER: rows whose LOWER equals "user_rel_lower" are deleted, then the full
        // row is inserted. There is no try block, so a query or execSql exception reaches the
        // caller.
        String sql = String.format("SELECT * FROM %s WHERE %s = ?",
                "TBL_PERSON_REL",
                "LOWER");
        String userRelLower = relObj.getString("user_rel_lower");
        Cursor cursor = dbHelper.query(sql, new String[]{userRelLower});
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                String deleteSql = String.format("DELETE FROM %s WHERE %s = ?",
                        "TBL_PERSON_REL",
                        "LOWER");
                dbHelper.execSql(deleteSql, new Object[]{userRelLower});
            }
            // The cursor is closed before the insert, and the delete's result is not checked.
            cursor.close();
        }
        String[] lowerColumns = UserRelColumns.getLowerColumns(); //relation表中的全部列名
        String[] upperColumns = UserRelColumns.getUpperColumns();

        //创建插入sql语句 INSERT INTO TBL_PERSON_REL (...) VALUES (?,?,...)
        String insertSql = SqlBuilder.buildInsertSql("TBL_PERSON_REL",upperColumns);
        int count = upperColumns.length;
        Object[] values = new Object[count];

        //填充占位符
        for(int i = 0;i<count;i++){
            values[i] = relObj.get(lowerColumns[i]);
        }
        // The insert's result alone decides the return value.
        return  dbHelper.execSql(insertSql,values);
    }

    /**
     *删除该人所有与其他人的联系，参数只需要包括user_rel_leader就可以了
     * @param relObj 包含user_rel_leader的人员关系json串
     * @return true 删除成功  否则删除失败
     */
    public boolean deleteRelationByLeader(DbHelper dbHelper, JSONObject relObj){
        String sql = String.format("DELETE FROM %s WHERE %s =? ", "TBL_PERSON_REL", "LEADER");
        // This deletes every row whose LEADER equals "user_rel_leader".
        return dbHelper.execSql(sql,new Object[]{relObj.get("user_rel_leader")});
    }

    /**
     *通过提供的leader来更新该人员关系
     * @param relObj 包含更新数据的人员json串
     * @return 更新结果
     */
    public int updateRelation(DbHelper dbHelper,JSONObject relObj){
        // Sets every UserRelColumns column from relObj, including columns whose keys are absent.
        // Returns 0 on success and -1 when execSql reports false.
        int result = 0;
        String[] lowerColumnNames = UserRelColumns.getLowerColumns();
        String[] upperColumnNames = UserRelColumns.getUpperColumns();
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE ");
        sql.append("TBL_PERSON_REL");
        sql.append(" SET ");
        int count = lowerColumnNames.length;
        //填充占位符
        Object[] values = new Object[count];

        for(int i = 0;i<count;i++){
            sql.append(upperColumnNames[i]).append(" = ?");
            // " , " goes between assignments only, so the last one is followed directly by WHERE.
            if(i != (upperColumnNames.length - 1)){
                sql.append(" , ");
            }
            values[i] = relObj.get(lowerColumnNames[i]);
        }

        sql.append(" WHERE ");
        sql.append("LEADER");
        sql.append(" = ");
        sql.append("'");
        // 转义单引号，防止SQL注入
        sql.append(String.valueOf(relObj.get("user_rel_leader")).replace("'", "''"));
        sql.append("'");

        if(!dbHelper.execSql(sql.toString(),values)){
            result = -1;
        }

        return result;
    }

    /**
     * 根据领导的UUID返回其他与其有关系的人员
     * @param relObj 包含有领导uuid的json串
     * @return 与其有关系得人员uuid的json串
     */
    public JSONObject queryRelationByLeader(final DbHelper dbHelper,final JSONObject relObj){
        //获取要查询的字段名
        String[] lowerColumns = UserRelColumns.getLowerColumns();
        String[] upperColumns = UserRelColumns.getUpperColumns();

        String sql = String.format("SELECT %s FROM %s WHERE %s = ? ",
                SqlBuilder.buildAliasColumns(upperColumns, lowerColumns),
                "TBL_PERSON_REL",
                "LEADER");

        //执行查询
        Cursor cursor = dbHelper.query(sql,new String[]{relObj.getString("user_rel_leader")});
        // The cursor is closed after conversion, so cursorToJsonObject must copy whatever it needs
        // before returning.
        JSONObject result = CursorJson.cursorToJsonObject(cursor);
        if(cursor != null){
            cursor.close();
        }
        return result;
    }


    /**
     * Deletes all rows, saves orgMd5 under "MD5_PERSON_REL", then inserts each entry in one
     * transaction. Unlike the person version, a false from insertRelation is ignored, so only an
     * exception causes a rollback and a false return.
     */
    public boolean replaceAllRelations(DbHelper dbHelper,
                                       JSONArray allRelations,
                                       String orgMd5){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            String txt = String.format("DELETE FROM %s", "TBL_PERSON_REL");
            dbHelper.execute(txt);
            // save md5
            new OrgMd5Dao().saveOrgMd5(dbHelper,
                    orgMd5,
                    "MD5_PERSON_REL");
            // save relations
            if(allRelations != null && ! allRelations.isEmpty()) {
                int count = allRelations.size();
                for (int i = 0; i < count; i++) {
                    this.insertRelation(dbHelper, allRelations.getJSONObject(i));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.getInstance().error(" error!!!!!  ---------------------  " + ex.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * If the query throws, the initial empty list is returned.
     */
    public List queryAllRelations(DbHelper dbHelper) {
        List result = new ArrayList();
        String[] lowerColumns = UserRelColumns.getLowerColumns();
        String[] upperColumns = UserRelColumns.getUpperColumns();
        String sql = String.format("SELECT %s FROM %s  ",
                SqlBuilder.buildAliasColumns(upperColumns, lowerColumns),
                "TBL_PERSON_REL");
        Cursor cursor = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            cursor = dbHelper.query(sql, new String[]{});
            result = CursorJson.cursorToJsonList(cursor);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }

        return result;
    }

    /**
     * allRelations.size() runs before the try, so a null array throws to the caller. An exception
     * from any saveRelation stops the loop and rolls back the batch; false results do not.
     */
    public boolean saveRelations(DbHelper dbHelper, JSONArray allRelations){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = allRelations.size();
        db.beginTransactionNonExclusive();
        try {
            for (int i = 0; i < count; i++) {
                this.saveRelation(dbHelper, allRelations.getJSONObject(i));
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return false;
    }

    /**
     * Builds a literal IN list with quotes doubled, e.g. ["a","b"] gives "DELETE FROM
     * TBL_PERSON_REL WHERE LEADER IN ( 'a','b' )".
     */
    public boolean deleteRelationsByLeaders(DbHelper dbHelper, JSONArray leaders) {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("TBL_PERSON_REL");
        sql.append(" WHERE ").append("LEADER").append(" IN ").append("( ");
        int count = leaders.size();
        for(int i = 0;i<count;i++){
            // 转义单引号，防止SQL注入
            sql.append("'").append(String.valueOf(leaders.getString(i)).replace("'", "''")).append("'");
            if(i!=count-1){
                sql.append(",");
            }
        }
        sql.append(" )");
        String deleteSql = sql.toString();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransactionNonExclusive();
        boolean isSuccess = false;
        try {
            isSuccess = dbHelper.execute(deleteSql);
            // The transaction commits whenever execute does not throw, even if it returns false.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning from catch still runs finally, ending the transaction without success so
            // it rolls back.
            return isSuccess;
        } finally {
            db.endTransaction();
        }
        return isSuccess;
    }
}
