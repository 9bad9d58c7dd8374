/*
 * Stores and reads person rows in TBL_PERSON, passing data as fastjson JSONObjects keyed by
 * lower-case field names that map by index to the upper-case column names from UserColumns. Writes
 * bind values to "?" placeholders through DbHelper.execSql. Reads alias the columns back to the
 * lower-case keys through buildAliasClause and turn cursor rows into JSONObjects. The bulk methods
 * replaceAllPersons, insertPersons and deletePersons run the per-row methods inside one
 * SQLiteDatabase transaction, which is committed only if setTransactionSuccessful is reached
 * before endTransaction runs in finally. queryPersonDetail also attaches department names found
 * through TBL_DEPT_MEM and TBL_DEPT.
 */
package app.dao2;

import app.db.DbHelper;
import app.schema.UserColumns;
import app.util.CursorJson;
import app.util.JsonKeys;
import app.util.Logger;
import app.util.SqlBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员信息表dao
 */

public class PersonDao {
    /**
     * 插入数据库
     * @param personObj json格式的人员数据，包含很多字段
     * @return 是否插入成功
     */
    private boolean insertPerson(DbHelper dbHelper,final JSONObject personObj) {
        // A null or empty object returns false before any SQL is built or run.
        boolean result = false;
        if (personObj == null || personObj.isEmpty())
            return result;
        // The two arrays are paired by index: the value under the JSON key lowerColumns[i] is
        // bound to the column upperColumns[i].
        String[] lowerColumns = UserColumns.getLowerColumns(); //person表中的全部列名
        String[] upperColumns = UserColumns.getUpperColumns();

        //创建插入sql语句 INSERT INTO TBL_PERSON (...) VALUES (?,?...)
        String sql = SqlBuilder.buildInsertSql("TBL_PERSON",upperColumns);
        // There is one value per upper-case column, matching the placeholders that buildInsertSql
        // generates from the same array.
        int count = upperColumns.length;
        Object[] values = new Object[count];

        //填充占位符
        for(int i=0;i<count;i++){
            // An absent key gives null from JSONObject.get, so the array still holds exactly count
            // entries.
            values[i] = personObj.get(lowerColumns[i]);
        }
        result = dbHelper.execSql(sql,values);

        return result;
    }

    /**
     * Builds a select list that renames each column to its JSON key, so cursor column names come
     * back lower-case, e.g. {"UUID","NAME"} with {"uuid","name"} gives "UUID AS 'uuid',NAME AS
     * 'name'".
     */
    private String buildAliasClause(String[] upperColumns, String[] lowerColumns) {
        StringBuilder columns = new StringBuilder();
        int size = upperColumns.length;
        for (int i = 0; i < size; i++) {
            columns.append(upperColumns[i]);
            columns.append(" AS ");
            columns.append("'");
            columns.append(lowerColumns[i]);
            columns.append("'");
            // The comma goes only between items, so a single column gets none and an empty array
            // yields "".
            if (i != size - 1) {
                columns.append(",");
            }
        }
        return columns.toString();
    }

    /**
     * Turns every remaining row into a JSONObject keyed by column name; a null cursor gives an
     * empty list. The cursor is not closed here, so the caller must close it.
     */
    private List readCursorList(Cursor cursor) {
        List result = new ArrayList();
        if (cursor != null) {
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                for (int i = 0; i < columnCount; i++) {
                    object.put(cursor.getColumnName(i), CursorJson.readColumnValue(cursor, i));
                }
                result.add(object);
            }
        }
        return result;
    }

    /**
     * Works as an upsert by uuid: any existing row with the same uuid is deleted and then the full
     * row is inserted. Exceptions are logged and the method returns false.
     */
    public boolean insertPersonSingle(DbHelper dbHelper, JSONObject personObj) {
        boolean result = false;
        if (personObj == null || personObj.isEmpty())
            return result;

        String[] lowerColumns = UserColumns.getLowerColumns(); //person表中的全部列名
        String[] upperColumns = UserColumns.getUpperColumns();

        //创建插入sql语句 INSERT INTO TBL_PERSON (...) VALUES (?,?...)
        String sql = SqlBuilder.buildInsertSql("TBL_PERSON", upperColumns);
        int count = upperColumns.length;
        Object[] values = new Object[count];

        //填充占位符
        for (int i = 0; i < count; i++) {
            values[i] = personObj.get(lowerColumns[i]);
        }
        try {
            // The delete's return value is ignored; only the insert's outcome becomes the result.
            if (this.personExists(dbHelper, personObj)) {
                String uuid = personObj.getString("uuid");
                String deleteSql = String.format("DELETE FROM %s WHERE %s = ?",
                        "TBL_PERSON",
                        "UUID");
                dbHelper.execSql(deleteSql, new Object[]{uuid});
            }
            result = dbHelper.execSql(sql, values);
        } catch (Exception ex) {
            Logger.getInstance().error("insertPersonSingle Exception  " + ex.getMessage());
        }

        return result;
    }

    /**
     * Returns true when at least one row has the given uuid. A query failure is logged and counts
     * as not existing.
     */
    public boolean personExists(DbHelper dbHelper, JSONObject personObj) {
        boolean result = false;
        String sql = String.format("SELECT * FROM %s WHERE %s = ?",
                "TBL_PERSON",
                "UUID");
        String uuid = personObj.getString("uuid");
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(sql, new String[]{uuid});
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception ex) {
            Logger.getInstance().error(ex.getMessage());
        } finally {
            // The cursor is closed in finally, so it is released even when the query throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据uuid删除一条人员信息
     * @param dbHelper 数据库帮助类
     * @param personObj 待删除人员id
     * @return 是否删除成功
     */
    public boolean  deletePerson(final DbHelper dbHelper, final JSONObject personObj){
        String sql = "DELETE FROM " + "TBL_PERSON" + " WHERE " + "UUID" + " = ? ";
        // This removes every row carrying that uuid and passes on execSql's own result.
        return dbHelper.execSql(sql,new Object[]{personObj.get("uuid")});
    }

    /**
     *通过提供的UUID来更新该人员信息
     * @param personObj 包含更新数据的人员json串
     * @return 更新结果
     */
    public int updatePerson(final DbHelper dbHelper,final JSONObject personObj) {
        // Keys are upper-cased first so that they can serve directly as column names; e.g. the
        // keys UUID and NAME give " UPDATE TBL_PERSON SET UUID = ?,NAME = ? WHERE UUID = ?" with
        // values [u1, A, u1], the column order following keysArray.
        int result = 0;
        JSONObject upperPersonObj = UserColumns.convertToUpperFields(personObj);//需要将传入的json中的key全部转为大写
        String[] keys = JsonKeys.keysArray(upperPersonObj);

        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE ");
        sql.append("TBL_PERSON");
        sql.append(" SET ");

        //填充占位符
        int count = keys.length;
        // The extra slot holds the value for the WHERE placeholder.
        Object[] values = new Object[count+1];//多一个UUID
        for (int i = 0; i < count; i++) {
            sql.append(keys[i]);
            sql.append(" = ?");
            values[i] = upperPersonObj.get(keys[i]);
            if (i != count - 1) {
                sql.append(",");
            }
        }
        // The uuid is read from the converted object, so personObj must carry the uuid for any row
        // to match.
        values[count] = upperPersonObj.get("UUID");

        sql.append(" WHERE ");
        sql.append("UUID");
        sql.append(" = ?");

        // 3 is returned when execSql throws or returns false; otherwise the result is 0.
        try{
            if (!dbHelper.execSql(sql.toString(), values)) {
                result = 3;
            }
        }catch(Exception e){
            result = 3;
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 通过UUID查询该人员基本信息
     * @param dbHelper 数据库帮助类
     * @param personObj 人员基本信息,含uuid
     * @return 查询得到的person的json串
     */
    public JSONObject queryPersonById(final DbHelper dbHelper, final JSONObject personObj){
        // Returns an empty object when the cursor is null or no row matches; otherwise it returns
        // the first matching row keyed by the lower-case names.
        JSONObject result = new JSONObject();
        Cursor cursor = null;
        String uuid = personObj.getString("uuid");

        String[] lowerColumns = UserColumns.getLowerColumns();
        String[] upperColumns = UserColumns.getUpperColumns();

        String sql = String.format("SELECT %s FROM %s WHERE %s =?",
                buildAliasClause(upperColumns, lowerColumns),
                "TBL_PERSON",
                "UUID");
        // There is no try block, so a query exception reaches the caller and the cursor is not
        // closed in that case.
        cursor = dbHelper.query(sql, new String[]{uuid});
        result = firstRowToJson(cursor);

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * @param personObj 人员信息,含uuid
     * @return 查询到的person的简要信息，json串
     */
    public JSONObject queryPersonDetail(final DbHelper dbHelper,final JSONObject personObj){
        // The result stays null if an exception occurs before firstRowAsJson runs; on success it
        // holds the contact columns plus a "list" of department names.
        JSONObject result = null;
        Cursor cursor = null;
        Cursor personCursor = null;
        Cursor membershipCursor = null;
        String sql = "";

        //获取要查询的字段名
        String[] lowerColumns = UserColumns.getLowerContactColumns();
        String[] upperColumns = UserColumns.getUpperContactColumns();

        //查询该人员基本信息
        sql = String.format("SELECT %s FROM %s WHERE %s =? ",
                            buildAliasClause(upperColumns, lowerColumns),
                            "TBL_PERSON","UUID");
        // The three reads are grouped in one transaction on the readable database.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            personCursor = dbHelper.query(sql, new String[]{personObj.getString("uuid")});
            result = firstRowAsJson(personCursor);
            //查询该人员所属单位id
            sql = String.format("SELECT %s FROM %s WHERE %s = ?",
                    "DEPT_UUID",
                    "TBL_DEPT_MEM",
                    "USER_UUID");
            membershipCursor = dbHelper.query(sql, new String[]{personObj.getString("uuid")});
            List<String> deptUuids = new ArrayList<String>();
            if (membershipCursor != null) {
                while (membershipCursor.moveToNext()) {
                    // Column 0 is DEPT_UUID, the only selected column.
                    deptUuids.add(membershipCursor.getString(0));
                }
            }
            //根据单位id对单位表进行查询
            int count = deptUuids.size();
            StringBuilder uuids = new StringBuilder();
            // The uuids are written into the SQL as literals with single quotes doubled, e.g. a
            // and b'c give "UUID IN  ( 'a', 'b''c' ) ".
            uuids.append("UUID").append(" IN ").append(" ( ");
            int length = deptUuids.size();
            for (int k = 0; k < length; k++) {
                uuids.append("'").append(String.valueOf(deptUuids.get(k)).replace("'", "''")).append("'");
                if (k != length - 1) {
                    uuids.append(", ");
                }
            }
            uuids.append(" ) ");

            JSONArray depts = new JSONArray();
            // The department query runs only when at least one membership was found; otherwise
            // "list" is an empty array.
            if (count > 0) {
                sql = String.format("SELECT %s FROM %s WHERE %s ",
                        "NAME",
                        "TBL_DEPT",
                        uuids.toString());
                // The argument array is empty because the values are already inside the SQL text.
                cursor = dbHelper.query(sql, new String[]{});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        depts.add(cursor.getString(0));
                    }
                }
            }
            //添加到结果中
            result.put("list", depts);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // After an exception the transaction is not marked successful, and the method returns
            // whatever result holds at that point, possibly null or lacking "list".
            Logger.getInstance().error("Error : querySinglgPersonDetailWithId -----------" + ex.getMessage());
        } finally {
            if (personCursor != null) {
                personCursor.close();
            }
            if(cursor != null){
                cursor.close();
            }
            if(membershipCursor != null){
                membershipCursor.close();
            }
            db.endTransaction();
        }

        return result;
    }

    /**
     * Replaces the whole table: it deletes all rows, saves orgMd5 under "MD5_PERSON" through
     * OrgMd5Dao, then inserts each entry, all in one transaction. A null or empty array still
     * commits the delete and the md5.
     */
    public boolean replaceAllPersons(DbHelper dbHelper,
                                     JSONArray allPersons,
                                     String orgMd5) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            String delSql = String.format("DELETE FROM %s", "TBL_PERSON");
            dbHelper.execute(delSql);
            // save md5
            new OrgMd5Dao().saveOrgMd5(dbHelper,
                    orgMd5,
                    "MD5_PERSON");
            // save persons
            if (allPersons != null && ! allPersons.isEmpty()) {
                int count = allPersons.size();
                for (int i = 0; i< count; i++) {
                    JSONObject personObj = allPersons.getJSONObject(i);
                    // A null or empty entry makes insertPerson return false but is skipped by the
                    // extra checks; a failed non-empty entry returns false, and because
                    // setTransactionSuccessful was never reached, the statements in this
                    // transaction are rolled back.
                    if (!this.insertPerson(dbHelper,personObj)
                            && personObj != null && !personObj.isEmpty()) {
                        return false;
                    }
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
     * moveToFirst repositions the cursor, so the first row is read wherever the cursor was. A null
     * or empty cursor gives an empty object, and the cursor is left open.
     */
    public JSONObject firstRowToJson(Cursor cursor) {
        JSONObject object = new JSONObject();
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                object.put(cursor.getColumnName(i), CursorJson.readColumnValue(cursor, i));
            }
        }
        return object;
    }

    /**
     * This builds the same mapping as firstRowToJson.
     */
    public JSONObject firstRowAsJson(Cursor cursor) {
        JSONObject result = new JSONObject();
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                Object value = CursorJson.readColumnValue(cursor, i);
                result.put(cursor.getColumnName(i), value);
            }
        }
        return result;
    }

    /**
     * If the query throws, result keeps its initial empty list, so the caller gets an empty list
     * rather than null.
     */
    public List queryAllPersons(DbHelper dbHelper) {
        List result = new ArrayList();

        String[] lowerColumns = UserColumns.getLowerColumns();
        String[] upperColumns = UserColumns.getUpperColumns();

        String sql = String.format("SELECT %s FROM %s",
                buildAliasClause(upperColumns, lowerColumns),
                "TBL_PERSON");

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            cursor = dbHelper.query(sql, new String[]{});
            result = readCursorList(cursor);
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
     * persons.size() is read before the try, so a null array throws to the caller. Each row goes
     * through insertPersonSingle, which catches its own exceptions and whose false results are
     * ignored, so the method usually returns true.
     */
    public boolean insertPersons(DbHelper dbHelper, JSONArray persons) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = persons.size();
        // beginTransactionNonExclusive starts the transaction in IMMEDIATE mode, unlike the
        // EXCLUSIVE transaction from beginTransaction.
        db.beginTransactionNonExclusive();
        try {
            for (int i = 0; i < count; i++) {
                this.insertPersonSingle(dbHelper, persons.getJSONObject(i));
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
     * Each element must be a JSONObject with "uuid". The first false from deletePerson returns
     * early without setTransactionSuccessful, so earlier deletes in the batch roll back.
     */
    public boolean deletePersons(DbHelper dbHelper, JSONArray uuidArray) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransactionNonExclusive();
        int count = uuidArray.size();
        try {
            for (int i = 0; i < count; i++) {
                if (!this.deletePerson(dbHelper, uuidArray.getJSONObject(i))) {
                    return false;
                }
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
}
