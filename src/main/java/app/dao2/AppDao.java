/*
 * Stores app list items in TBL_APP, keyed by the UUID column, and takes and returns fastjson
 * objects whose keys are the lower-case column names from ListItemColumns. Each method is given
 * the DbHelper to use, and the class holds only the table name. Writes pair lower-case JSON keys
 * with upper-case table columns by list index, so the two ListItemColumns lists must keep the same
 * order and length. save deletes by uuid and then inserts, saveAll and deleteByUuids run inside a
 * non-exclusive transaction, and the queries turn cursors into JSON through CursorJson.
 */
package app.dao2;

import app.schema.ListItemColumns;
import app.util.CursorJson;
import app.util.SqlBuilder;
import app.db.DbHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppDao {

       private static final String TABLE = "TBL_APP";

       /**
        * Inserts or replaces one row: any row with the object's uuid is deleted first and a full
        * row is then inserted. The return value is the insert's outcome only, because the delete's
        * result is not checked.
        */
       public boolean save (  DbHelper dbHelper , JSONObject itemObj ) {
              String sql = String.format("SELECT * FROM %s WHERE %s = ?" , TABLE , "UUID" ) ;
              String uuid  = itemObj.getString("uuid");
              String[] params = { uuid };
              Cursor cursor = dbHelper.query(sql , params );
              if ( cursor != null ){
                     // moveToFirst is true only when some row already has this uuid, so the delete
                     // runs only when a row is being replaced.
                     if( cursor.moveToFirst() ){
                            // 存在
                            String delSql = String.format("DELETE FROM %s WHERE %s = ?" ,  TABLE , "UUID" );
                            dbHelper.execSql(delSql , new Object[]{ uuid } );
                     }
                     cursor.close();
              }
              //写入
              List<String> lowerColumnNames = ListItemColumns.getLowerColumns();
              List<String> upperColumnNames = ListItemColumns.getUpperColumns();
              String insertSql = SqlBuilder.insertListSql(TABLE, upperColumnNames);
              int length = upperColumnNames.size();
              Object[] values = new Object[length];
              // Column i of the insert takes the JSON value stored under lower-case name i, and a
              // key the object lacks binds null.
              for ( int i = 0 ; i< length ;i++){
                     values[i] = itemObj.get( lowerColumnNames.get(i) );
              }
              return dbHelper.execSql(insertSql, values);
       }

       /**
        * Saves every element of the array in one transaction. The boolean from save is ignored, so
        * only an exception makes the result false, and then endTransaction runs without the
        * success mark and the batch is rolled back.
        */
       public boolean saveAll ( DbHelper dbHelper  , JSONArray orgList ) {
              // 事务设置
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              db.beginTransactionNonExclusive();
              boolean result = false ;
              try{
                     int size = orgList.size();
                     for ( int i = 0 ; i< size  ; i++ ) {
                            JSONObject item = orgList.getJSONObject(i);
                            save(dbHelper, item);
                     }
                     db.setTransactionSuccessful();
                     result = true ;
              }catch ( Exception e ){
                     e.printStackTrace();
                     return result ;
              }finally {
                     db.endTransaction();
              }
              return result ;
       }
       public JSONObject findByUuid ( DbHelper dbHelper  , JSONObject obj ) {
              String columnStr = SqlBuilder.selectListColumns(ListItemColumns.getUpperColumns(), ListItemColumns.getLowerColumns());
              String[] params = { obj.getString("uuid") };
              String sql = "SELECT " + columnStr + " FROM TBL_APP WHERE UUID = ?" ;
              Cursor cursor = dbHelper.query(sql , params );
              // The cursor is closed only after CursorJson has read it, and only when the query
              // returned one.
              JSONObject userObj = CursorJson.cursorToJsonObject(cursor);
              if ( cursor != null )
                     cursor.close();
              return userObj;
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
              List<String> lowerColumnNames = ListItemColumns.getLowerColumns();
              List<String> upperColumnNames = ListItemColumns.getUpperColumns();
              StringBuilder builder = new StringBuilder();
              builder.append(" UPDATE ").append(TABLE).append(" SET ");

              int length = lowerColumnNames.size();
              // 最后一个参数是条件中的 uuid
              Object[] values = new Object[length + 1];
              for ( int i = 0 ; i < length ; i++){
                     builder.append(upperColumnNames.get(i)).append(" = ?");
                     if ( i != length -1 ){
                            builder.append(" , ");
                     }
                     values[i] = obj.get ( lowerColumnNames.get(i) );
              }
              builder.append(" WHERE ").append("UUID").append(" = ?");
              values[length] = String.valueOf(obj.get("uuid"));
              // Returns 0 when execSql reports success and -1 otherwise, not a count of updated
              // rows.
              return  dbHelper.execSql(builder.toString(), values) ? 0 : -1;
       }
       public List queryAll (DbHelper dbHelper   ) {
              String sql = String.format("SELECT %s FROM %s" ,
                      SqlBuilder.selectListColumns( ListItemColumns.getUpperColumns() ,
                              ListItemColumns.getLowerColumns()) , TABLE);
              List data = new ArrayList();
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              db.beginTransaction();
              Cursor cursor = null ;
              try{
                     // The argument array is empty because the query has no placeholders. If the
                     // query or the conversion throws, data stays the empty list created above and
                     // that list is returned.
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

       public boolean deleteByUuids ( DbHelper dbHelper , JSONArray orgList) {
              StringBuilder builder = new StringBuilder();
              // For three uuids this builds "DELETE FROM TBL_APP WHERE UUID IN ( ?,?,? )", binding
              // one parameter per array element, each read as a string.
              builder.append("DELETE FROM ").append(TABLE).append(" WHERE ").append("UUID").append(" IN ").append( "( ");
              int size = orgList.size();
              Object[] params = new Object[size];
              for (int i = 0 ; i < size ; i++){
                     builder.append("?");
                     params[i] = orgList.getString(i);
                     if ( i != size -1)
                            builder.append(",");
              }
              builder.append(" )");
              String sql = builder.toString();
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              boolean result = false ;
              db.beginTransactionNonExclusive();
              try{
                     // The whole delete is a single statement. On an exception, result stays false
                     // and the transaction ends without the success mark.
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


}
