package recentcontact;

import app.schema.ChatSessionColumns;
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

/**
 * 最近联系人数据处理
 * */
public class RecentContactDao {

       /**
        * Rows here are keyed by the pair (UUID, TYPE). Every delete, update and lookup below
        * matches on both columns, so the same uuid may appear once for each session type.
        */
       private final static String TABLE = "TBL_CONTACT_RECENTLY";

       /**
        * This table holds at most one row, because saveMaxVersion empties it before each insert.
        * It is read with MAX so that a leftover extra row still yields the highest version.
        */
       private final static String TABLE_MAX_VERSION = "TBL_CONTACT_MAX_VERSION";

       private final static String F_VERSION = "VERSION";


       /**
        * 修改内容
        * */
       public boolean replace ( DbHelper dbHelper ,  JSONObject recentContactItem ) {
              // This is an upsert done as delete-then-insert on uuid and session_type, so a
              // missing row is simply inserted. The delete's result is ignored, and only the
              // insert decides the return value.
              String sql = String.format("DELETE FROM %s WHERE %s = ? AND %s = ?" , TABLE , "UUID" , "TYPE" );
              String uuid = recentContactItem.getString("uuid");
              Integer sessionType = recentContactItem.getInteger("session_type");
              //删除已经存在的
              dbHelper.execSql(sql  , new Object[]{ uuid , sessionType });
              // 写入
              String[] lowerColumnNames = ChatSessionColumns.getLowerColumns();
              // The lower and upper arrays are read by the same index. Lowercase names are the
              // JSON keys and uppercase names are the table columns, so both must keep the same
              // length and order. A key missing from the JSON binds as null.
              String[] upperColumnNames = ChatSessionColumns.getUpperColumns();
              String insertSql = SqlBuilder.insertSql(TABLE , upperColumnNames );
              int length = upperColumnNames.length;
              Object[] values = new Object[length];
              for ( int i = 0 ; i < length ;  i ++){
                     values[i] = recentContactItem.get ( lowerColumnNames[i] );
              }
              return dbHelper.execSql( insertSql , values);
       }

       /**
        *  删除
        * */
       public boolean delete ( DbHelper dbHelper  ,  JSONObject info  ) {
              String sql = String.format("DELETE FROM %s WHERE %s = ? AND %s = ?" , TABLE , "UUID" , "TYPE" );
              String uuid = info.getString("uuid");
              Integer sessionType = info.getInteger("session_type");
              return dbHelper.execSql(sql  , new Object[]{ uuid , sessionType});
       }


       /**
        * 清空表
        * */
       public boolean deleteAll (DbHelper dbHelper  ) {
              String sql = String.format("DELETE FROM %s " ,  TABLE );
              boolean result = false ;
              try{
                     result = dbHelper.execute(sql);
              }catch (Exception e ){
                     Logger.getInstance().error(e.getMessage());
              }
              return result ;
       }


       /**
        * 更新记录
        * @param dbHelper 数据库连接
        * @param recentContactItem 需要更新的数据
        * @return  -1 更新不成功 , 0 更新成功
        * */
       public int update( DbHelper dbHelper  , JSONObject recentContactItem ){
              //获得sql
              String[] lowerColumnNames = ChatSessionColumns.getLowerColumns();
              // This builds "UPDATE TBL_CONTACT_RECENTLY SET A = ? , B = ? , C = ? WHERE UUID = ?
              // AND TYPE = n". With three columns, values has four slots and the uuid goes in the
              // last one. session_type is written into the SQL text rather than bound.
              String[] upperColumnNames = ChatSessionColumns.getUpperColumns();
              StringBuilder builder = new StringBuilder();
              //1、添加更新的表
              builder.append("UPDATE ").append(TABLE).append(" SET ");
              //2、构造更新语句和构造数据
              int length = upperColumnNames.length;
              // 最后一个参数是条件中的 uuid
              Object[] values = new Object[length + 1];
              for ( int i = 0 ; i < length ; i++ ){
                     builder.append(upperColumnNames[i]).append(" = ?");
                     // No separator follows the last column, so the SET list ends right before
                     // WHERE.
                     if ( i !=  length -1 ) builder.append(" , ");
                     values[i] = recentContactItem.get( lowerColumnNames[i]);
              }
              //3、构造更新条件
              builder.append(" WHERE ").append("UUID").append(" = ?")
                      .append(" AND ").append("TYPE").append(" = ").append(recentContactItem.getInteger("session_type"));
              // String.valueOf turns a missing uuid into the text "null" rather than a null
              // binding.
              values[length] = String.valueOf(recentContactItem.get("uuid"));
              // The method returns 0 when execSql reports success and -1 otherwise, as the Javadoc
              // states.
              return  dbHelper.execSql(builder.toString() , values) ? 0 : -1;
       }

       /**
        * 通过uuid来查找记录的
        * */
       public JSONObject find ( DbHelper dbHelper ,  JSONObject recentContactItem  ) {
              String[] columns = ChatSessionColumns.getLowerColumns();
              String[] upperColumns = ChatSessionColumns.getUpperColumns();
              String sql = String.format("SELECT %s FROM %s WHERE %s =? AND %s = ? " ,
                      SqlBuilder.selectColumns(upperColumns, columns) , TABLE ,
                      "UUID" , "TYPE");

              String uuid = recentContactItem.getString("uuid");
              Integer type = recentContactItem.getInteger("session_type");
              // The type is bound as text through string concatenation, so a missing session_type
              // is sent as "null".
              Cursor cursor = dbHelper.query(sql , new String[]{ uuid ,  type  + "" });
              JSONObject obj = CursorJson.cursorToJsonObject(cursor);
              // The cursor is closed only after CursorJson has finished reading it.
              if ( cursor != null) cursor.close();
              return  obj ;
       }

       /**
        * 批量更新最近联系人
        * */
       public JSONObject batchUpdate  ( DbHelper dbHelper   , JSONArray recentContactItems  ) {
              // 事务设置
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              // All updates share one non-exclusive transaction and commit together. A -1 from
              // update does not stop the loop; only an exception rolls everything back. The
              // returned object has "result": true only after a commit, and is empty otherwise.
              int size = recentContactItems.size();
              db.beginTransactionNonExclusive();
              JSONObject result = new JSONObject();
              try{
                     for ( int i = 0 ; i< size ; i++){
                            JSONObject contact = recentContactItems.getJSONObject(i);
                            update(dbHelper, contact );
                     }
                     db.setTransactionSuccessful();
                     result.put("result",true);
              }catch (Exception e ){
                     e.printStackTrace();
              }finally {
                     db.endTransaction();
              }
              return result ;
       }

       /**
        * 查询所有
        * */
       public List queryAll (DbHelper dbHelper  ) {
              String sql = String.format("SELECT %s FROM %s" ,
                      SqlBuilder.selectColumns(ChatSessionColumns.getUpperColumns(), ChatSessionColumns.getLowerColumns()) ,
                      TABLE);
              // The read runs inside a transaction. On any exception the transaction is not marked
              // successful and the empty list is returned.
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              List data = new ArrayList();
              db.beginTransaction();
              Cursor cursor = null ;
              try{
                     cursor = dbHelper.query( sql , new String[]{} );
                     data = CursorJson.cursorToJsonList( cursor);
                     db.setTransactionSuccessful();
              }catch (Exception e ){
                     e.printStackTrace();
              }finally {
                     if ( cursor != null )
                            cursor.close();
                     db.endTransaction();
              }
              return data ;
       }

       /**
        * 清楚所有消息未读数量
        * */
       public  JSONObject clearUnreadCount ( DbHelper dbHelper ) {
              // MSG_NUM is set to 0 on every row because there is no WHERE clause.
              String clearMsgNumSql = String.format("UPDATE %s SET %s = ?", TABLE, "MSG_NUM");
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              db.beginTransactionNonExclusive();
              JSONObject result = new JSONObject();
              try{
                     boolean res = dbHelper.execSql(clearMsgNumSql, new Object[]{0});
                     result.put("result",res);
                     db.setTransactionSuccessful();
              }catch ( Exception e ){
                     e.printStackTrace();
                     // If an exception occurs, the returned object has no "result" key at all.
                     return result ;
              }finally {
                     db.endTransaction();
              }
              return result ;
       }

       /**
        * 获取最大版本
        * @return -1 程序有错误 , 非-1 正常版本
        * */
       public long getMaxVersion ( DbHelper dbHelper  ) {
              // MAX returns one row even when the table is empty. So -1 is left in place only when
              // the query throws, the cursor is null, or no first row can be read.
              String sql = String.format("SELECT MAX(%s) FROM %s", F_VERSION , TABLE_MAX_VERSION);
              long version = -1 ;
              Cursor cursor = null ;
              try{
                     cursor =  dbHelper.query(sql  , new String[]{} );
                     if ( cursor != null && cursor.moveToFirst() ){
                            version = cursor.getLong(0) ;
                     }
              }catch (Exception e ){
                     e.printStackTrace();
              }finally {
                     if ( cursor != null )
                            cursor.close();
              }
              return version;
       }

       /**
        * 保存最大版本
        * */
       public boolean saveMaxVersion (DbHelper dbHelper , JSONObject info ) {
              // 先删除
              String delSql = String.format("DELETE FROM %s", TABLE_MAX_VERSION);
              // The delete's result is ignored. "VALUES (?)" is positional, so this table must
              // have exactly one column. A missing "version" key binds null.
              dbHelper.execSql(delSql, new Object[0] );
              // 再写入
              String insertSql = String.format("INSERT INTO %s VALUES (?)" , TABLE_MAX_VERSION);
              Long version = info.getLong("version");
              boolean insertResult = dbHelper.execSql(insertSql , new Object[]{  version } );
              return insertResult ;
       }

       /**
        * 更新单条接受消息未读数量
        * */
       public boolean updateMsgNum ( DbHelper dbHelper ,  JSONObject info ) {
              String sql = String.format("UPDATE %s SET %s = ? WHERE %s = ? AND %s = ?" ,
                      TABLE , "MSG_NUM" , "UUID" , "TYPE" );
              // The JSON keys msg_num, uuid and session_type map to MSG_NUM, UUID and TYPE in the
              // WHERE clause.
              Integer msgNum = info.getInteger("msg_num");
              String uuid = info.getString("uuid");
              Integer sessionType = info.getInteger("session_type");
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              db.beginTransactionNonExclusive();
              boolean result = true ;
              try{
                     result = dbHelper.execSql(sql , new Object[]{ msgNum , uuid , sessionType});
                     db.setTransactionSuccessful();
              }catch (Exception e ){
                     Logger.getInstance().error("updateContactRecentItemMsgReadNum " + e.getMessage());
              }finally {
                     db.endTransaction();
              }
              return result ;
       }

       /**
        * 获取所有接受消息未读的人
        * */
       public JSONArray getUnreadUsers ( DbHelper dbHelper ) {
              JSONArray users = new JSONArray();
              // Only rows with a positive MSG_NUM are returned, each as {uuid, session_type}. The
              // array is empty when no row qualifies or when the query fails.
              String sql = String.format("SELECT %s,%s FROM %s WHERE %s > 0" ,
                                         "UUID" , "TYPE" , TABLE , "MSG_NUM" );
              SQLiteDatabase db = dbHelper.getReadableDatabase();
              db.beginTransaction();
              Cursor cursor = null ;
              try{
                     cursor = dbHelper.query(sql , new String[]{ });
                     while ( cursor !=null && cursor.moveToNext() ){
                            JSONObject obj = new JSONObject();
                            String uuid = cursor.getString(0);
                            int type = cursor.getInt( 1 );
                            obj.put("uuid",uuid);
                            obj.put( "session_type",type);
                            users.add(obj);
                     }
                    db.setTransactionSuccessful();
              }catch (Exception e ){
                     Logger.getInstance().error("getUnreadMsgUsers users:" + e.getMessage() );
              }finally {
                     if ( cursor != null )
                            cursor.close();
                     db.endTransaction();
              }
              return users ;
       }
}
