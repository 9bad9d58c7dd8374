/*
 * Stores the links between users and companies in TBL_ORG_COMP_USER_REL, one row per user keyed on
 * USER_UUID, with its columns described by DeptMemberDateColumns. replaceAll is the full refresh:
 * in one transaction it empties the table, records the new digest through OrgMd5Dao, and then
 * writes each link with save.
 */
package app.dao2;

import app.schema.DeptMemberDateColumns;
import app.util.CursorJson;
import app.util.Logger;
import app.util.SqlBuilder;
import app.db.DbHelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OrgCompUserDao {

    private static final String TABLE = "TBL_ORG_COMP_USER_REL";

     public boolean save(DbHelper db , JSONObject info )  {
         Logger.getInstance().debug("insertSingle " + info.toJSONString());
         // 先删除
         String selectSql = String.format("SELECT * FROM %s WHERE %s = ?" ,TABLE  , "USER_UUID" );
         // The key is read from "user_id" here, while findByUuid reads "uuid" for the same
         // USER_UUID column.
         String uuid  = info.getString("user_id");
         String[] params = { uuid };
         Cursor cursor = db.query( selectSql , params);
         if( cursor != null ){
             if ( cursor.moveToFirst() ){
                 // 存在
                 // 删除
                 String delSql = String.format("DELETE FROM %s WHERE %s = ?", TABLE , "USER_UUID");
                 db.execSql(delSql , new Object[]{ uuid } );
             }
             cursor.close();
         }
         // 写入
         String[] lowerColumnNames = DeptMemberDateColumns.getLowerColumns();
         String[] upperColumnNames = DeptMemberDateColumns.getUpperColumns();
         // Value i of the insert comes from JSON key i of the lower-case array and is bound to
         // upper-case column i.
         String insertSql = SqlBuilder.insertSql(TABLE , upperColumnNames );
         int length = upperColumnNames.length;
         Object[] values = new Object[length];
         for ( int i = 0 ; i< length ;i ++){
             values[i] = info.get( lowerColumnNames[i] );
         }
         return db.execSql(insertSql, values);
     }

    public  JSONObject findByUuid (DbHelper dbHelper  , JSONObject info )  {
        String[] columns = DeptMemberDateColumns.getLowerColumns() ;
        String[] upperColumns = DeptMemberDateColumns.getUpperColumns();
        String sql = String.format("SELECT %s FROM %s WHERE %s = ? " , SqlBuilder.selectAliasedColumns(upperColumns, columns) , TABLE , "USER_UUID");
        String uuid  = info.getString("uuid");
        Cursor cursor = dbHelper.query(sql , new String[]{ uuid });
        JSONObject member = CursorJson.cursorToJsonObject(cursor);
        if( cursor != null )
            cursor.close();
        return member;
    }

    /**
     * 全量更新成员与租户关联关系
     * */
    public boolean replaceAll ( DbHelper db  , JSONArray memberCompany , String md5Comp ) {
        SQLiteDatabase server_db = db.getReadableDatabase();
        server_db.beginTransaction();
        try{
            // 删除项目所有数据
            String deleteSql = String.format("DELETE FROM %s", TABLE);
            // The table is cleared first, so users missing from the new array lose their rows.
            db.execute(deleteSql);
            // 更新Md5
            OrgMd5Dao orgMd5Dao = new OrgMd5Dao();
            // The digest is saved under "MD5_COMP" before any row is written, inside the same
            // transaction.
            orgMd5Dao.saveOrgMd5(db , md5Comp , "MD5_COMP" );
            // 重新写入
            if ( memberCompany != null && !memberCompany.isEmpty() ){
                int size = memberCompany.size();
                for ( int i = 0 ; i< size ; i++){
                    JSONObject info = memberCompany.getJSONObject(i);
                    // A false save returns false before setTransactionSuccessful, so the
                    // transaction ends unmarked and SQLite rolls it back. An exception is logged
                    // and handled the same way.
                    if ( !save( db , info ) ){
                        return false ;
                    }
                }
            }
            server_db.setTransactionSuccessful();

        }catch ( Exception e ){
            Logger.getInstance().error(" error!!!!!  ---------------------  "+e.getMessage());
            return false ;
        }finally {
            server_db.endTransaction();
        }
        return true ;
    }
}
