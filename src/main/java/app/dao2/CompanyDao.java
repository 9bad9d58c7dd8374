/*
 * Keeps company records in TBL_COMPANY, keyed by UUID, and converts between fastjson objects and
 * rows using the lower-case and upper-case name arrays from CompanyColumns, matched by index.
 * Callers pass a DbHelper on each call, and the class holds only the table name. save replaces one
 * row by deleting any row with the same uuid before inserting, and saveAll runs save for a whole
 * array inside one non-exclusive transaction. update rewrites every listed column while
 * updateFullName changes only FULL_NAME, and the two deletes remove one uuid or many.
 */
package app.dao2;

import app.schema.CompanyColumns;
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

public class CompanyDao {

       private static final String TABLE = "TBL_COMPANY";

       /**
        * The result reflects only the final insert; whether the earlier delete ran or succeeded
        * does not change it.
        */
       public boolean save (  DbHelper dbHelper , JSONObject itemObj ) {
              // 先删除
              String sql = String.format("SELECT * FROM %s WHERE %s = ?" , TABLE , "UUID" ) ;
              String uuid  = itemObj.getString("uuid");
              String[] params = { uuid };
              Cursor cursor = dbHelper.query(sql , params );
              if ( cursor != null ){
                     if( cursor.moveToFirst() ){
                            // 存在
                            String delSql = String.format("DELETE FROM %s WHERE %s = ?" ,  TABLE , "UUID" );
                            dbHelper.execSql(delSql , new Object[]{ uuid } );
                     }
                     cursor.close();
              }
              //写入
              String[] lowerColumnNames = CompanyColumns.getLowerColumns();
              String[] upperColumnNames = CompanyColumns.getUpperColumns();
              String insertSql = SqlBuilder.insertSql(TABLE, upperColumnNames);
              int length = upperColumnNames.length;
              Object[] values = new Object[length];
              // Value i comes from JSON key lowerColumnNames[i] and is bound to column
              // upperColumnNames[i]; a missing key binds null.
              for ( int i = 0 ; i< length ;i++){
                     values[i] = itemObj.get( lowerColumnNames[i] );
              }
              return dbHelper.execSql(insertSql, values);
       }

       public boolean deleteByUuid ( DbHelper dbHelper , JSONObject obj  ){
              String sql = new StringBuilder().append("DELETE FROM ").append(TABLE).
                      append(" WHERE ").append("UUID").append(" =?").toString();

              Object[] params = new Object[]{  obj.get("uuid") };
              return dbHelper.execSql(sql , params);
       }
       /**
        *按 uuid 更新记录
        * */
       public int update (  DbHelper dbHelper  , JSONObject obj) {
              String[] lowerColumnNames = CompanyColumns.getLowerColumns();
              String[] upperColumnNames = CompanyColumns.getUpperColumns();
              StringBuilder builder = new StringBuilder();
              builder.append(" UPDATE ").append(TABLE).append(" SET ");
              int length = lowerColumnNames.length;
              // 最后一个参数是条件中的 uuid
              Object[] values = new Object[length + 1];
              // The loop runs over the lower-case array but the comma test uses the upper-case
              // length, so the two arrays must be the same length for the separators to come out
              // right.
              for ( int i = 0 ; i < length ; i++){
                     builder.append (upperColumnNames[i]).append(" = ?");
                     if ( i != upperColumnNames.length -1 ){
                            builder.append(" , ");
                     }
                     values[i] = obj.get ( lowerColumnNames[i] );
              }
              builder.append(" WHERE ").append("UUID").append(" = ?");
              // The uuid fills the last slot of values to match the final placeholder in the WHERE
              // clause.
              values[length] = String.valueOf(obj.get("uuid"));
              return  dbHelper.execSql(builder.toString(), values ) ? 0 : -1;
       }
       public int updateFullName (  DbHelper dbHelper  , JSONObject obj){

              // Order matters: full_name fills the SET placeholder and the uuid, as text, fills
              // the WHERE placeholder. The method returns 0 on success and -1 otherwise.
              Object[] values = { obj.get("full_name") , String.valueOf(obj.get("uuid")) } ;

              String sql = " UPDATE " + TABLE + " SET " + "FULL_NAME" + " = ?"+
                      " WHERE " + "UUID" + " = ?";

              Logger.getInstance().debug("sql " + sql );
              return  dbHelper.execSql(sql , values ) ? 0 : -1;
       }

       public JSONObject findByUuid ( DbHelper dbHelper  , JSONObject obj ) {
              // Uses SELECT * rather than the column list that queryAll builds, so the cursor
              // carries the table's own column names.
              String sql = new StringBuilder().append("SELECT * FROM ").append(TABLE)
                      .append(" WHERE ").append("UUID").append(" = ?").toString();
              String[] params = { obj.getString("uuid") };
              Cursor cursor = dbHelper.query(sql , params);
              JSONObject userObj = CursorJson.cursorToJsonObject(cursor);
              if ( cursor != null )
                     cursor.close();
              return userObj;
       }

       /**
        * Returns true once every save has run without throwing, and a save that returns false does
        * not stop the loop. An exception returns false, and because setTransactionSuccessful was
        * not reached, endTransaction rolls back the saves made so far.
        */
       public boolean saveAll ( DbHelper dbHelper  , JSONArray orgList ) {
              // 事务设置
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              db.beginTransactionNonExclusive();
              try{
                     int size = orgList.size();
                     for ( int i = 0 ; i< size  ; i++ ) {
                            JSONObject item = orgList.getJSONObject(i);
                            save(dbHelper, item);
                     }
                     db.setTransactionSuccessful();
              }catch ( Exception e ){
                     e.printStackTrace();
                     return false ;
              }finally {
                     db.endTransaction();
              }
              return true;
       }


       public boolean deleteByUuids ( DbHelper dbHelper , JSONArray orgList) {

              StringBuilder builder = new StringBuilder();
              builder.append("DELETE FROM ").append(TABLE).append(" WHERE ");
              int size = orgList.size();

              Object[] params = new Object[size];
              for (int i = 0 ; i < size ; i++) {
                     // For two uuids the condition reads "UUID = ? OR UUID = ?". params holds the
                     // array elements as they are, without converting them to strings.
                     builder.append("UUID").append( " = ?");
                     if ( i != size -1) {
                            builder.append(" OR ");
                     }
                     params[i] = orgList.get(i);
              }
              String sql = builder.toString();
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              boolean result = false ;
              db.beginTransactionNonExclusive();
              try{
                     result = dbHelper.execSql(sql , params);
                     db.setTransactionSuccessful();
              }catch (Exception e ){
                     e.printStackTrace();
                     return result ;
              }finally {
                     db.endTransaction();
              }
              return result;
       }

       public List queryAll (DbHelper dbHelper   ) {
              // The column list comes from SqlBuilder.selectAliasedColumns, given the upper-case
              // and lower-case arrays, and the SQL is logged before it runs.
              String sql = String.format("SELECT %s FROM %s" ,
                      SqlBuilder.selectAliasedColumns( CompanyColumns.getUpperColumns() ,
                              CompanyColumns.getLowerColumns()) , TABLE);
              Logger.getInstance().info("sql",sql);
              List data = new ArrayList();

              SQLiteDatabase db = dbHelper.getReadableDatabase();
              db.beginTransaction();
              Cursor cursor = null ;
              try{
                     // Any exception leaves data as the empty list; the cursor is still closed in
                     // finally and the read transaction ends.
                     cursor = dbHelper.query(sql , new String[]{});
                     data = CursorJson.cursorToJsonList(cursor);
                     db.setTransactionSuccessful();
              }catch (Exception e ){
                     e.printStackTrace();
              }finally {
                     if ( cursor != null ){
                            cursor.close();
                     }
                     db.endTransaction();
              }
              return data ;
       }
}
