/*
 * Stores one version number for the group list in TBL_LISTGRP_VER. Saving inserts the first row
 * and afterwards goes through updateListGroupVersion, whose UPDATE has no WHERE clause and so sets
 * every row. The query reads the first column of the first row and reports 0.0 when the table is
 * empty.
 */
package app.dao2;

import app.db.DbHelper;
import app.util.Logger;
import app.util.SqlBuilder;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

public class ListGroupVersionDao {

	// the table holds a single version row: it is updated when present, else inserted
	public boolean saveListGroupVersion(DbHelper help, JSONObject listGroupVersion) {
		boolean flag = false;
		String selectSql = "SELECT * FROM TBL_LISTGRP_VER";
		// getDoubleValue gives 0 when the key is absent. The insert binds the value as text, while
		// the update binds the double itself.
		double version =  listGroupVersion.getDoubleValue("version");
		
		Cursor cursor = null;
		try {			
			cursor = help.query(selectSql, new String[] {});
			if (cursor != null && cursor.moveToFirst()) {
				// When a row exists the method returns the update result;
				// otherwise it returns the insert result.
				flag = updateListGroupVersion(help, listGroupVersion);
			} else {
				String insertSql = SqlBuilder.buildInsertSql("TBL_LISTGRP_VER", new String [] { "VERSION" });
				flag = help.execSql(insertSql, new Object[] { version + "" });
			}
		} catch (Exception e) {
			Logger.getInstance().error("insertVersion Error!!!:   " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return flag;
	
	}
	
	

	public boolean updateListGroupVersion(DbHelper help, JSONObject listGroupVersion) {
		double version =  listGroupVersion.getDoubleValue("version");
		String sql = String.format("UPDATE %s SET %s = ?",
				"TBL_LISTGRP_VER", "VERSION");
		return help.execSql(sql, new Object[] { version });
	}
	
	
	public JSONObject queryListGroupVersion(DbHelper help, JSONObject param) {
		String sql = String.format("SELECT * FROM %s", "TBL_LISTGRP_VER");
		Cursor cursor = null;
		
		JSONObject queryRst = new JSONObject();
		
		try {			
			cursor = help.query(sql, new String[] {});
			// Column 0 is read as the version, so this relies on VERSION being the first column.
			if (cursor != null && cursor.moveToFirst()) {				
				double version = cursor.getDouble(0);
				queryRst.put("version", version );
			} else {
				queryRst.put("version", 0.0 );
			}
		} catch (Exception e) {			
			// If the query throws, the returned object has no version key at all.
			Logger.getInstance().error("query version Error!!!--------------" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return queryRst;
	}
	
	
	
	
	
}
