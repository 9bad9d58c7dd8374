/*
 * Keeps per-group settings in TBL_GRP_SETTING, one row per group and type, holding DISTRUB and
 * PLACE_TOP values. Saving checks for an existing row inside a transaction. It then either updates
 * those two values or inserts every GroupSettingColumns value, and the query reads back the row
 * for a given group and type.
 */
package app.dao2;

import app.db.DbHelper;
import app.util.CursorJson;
import app.util.SqlBuilder;
import app.schema.GroupSettingColumns;
import app.util.Logger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;

public class GroupSettingDao {

	// updates the row of the same group and type, or inserts a new one
	public boolean saveGroupSetting(DbHelper help, JSONObject groupSetting) {
		boolean flag = false;
		// A null or empty object returns false without touching the database.
		if (groupSetting == null || groupSetting.isEmpty()) {
			return flag;
		}
		
		
		String group_id = groupSetting.getString("group_id");
		// getIntValue yields 0 for a missing key, so an absent type, group_distrub or
		// group_place_top is matched or stored as 0. These numbers are bound as strings.
		int type = groupSetting.getIntValue("type");
		int group_distrub = groupSetting.getIntValue("group_distrub");
		int group_place_top = groupSetting.getIntValue("group_place_top");
		
		
		String selectSql = String.format("SELECT * FROM %s WHERE %s=? AND %s=?", "TBL_GRP_SETTING", "GROUP_UUID", "TYPE");
		Cursor cursor = null;
		SQLiteDatabase db = help.getReadableDatabase();
		db.beginTransaction();
		try {
			cursor = help.query(selectSql, new String[] { group_id, type + "" });
			if (cursor != null && cursor.moveToFirst()) {
				 String sql =  String.format("UPDATE %s SET %s=?, %s=? WHERE %s=? AND %s=?", 
						"TBL_GRP_SETTING", "DISTRUB", "PLACE_TOP", "GROUP_UUID", "TYPE");
		
				 flag = help.execSql(sql, new Object[] { group_distrub + "", group_place_top + "", group_id, type + ""});
			} else {
			
				String [] lowerColumns = GroupSettingColumns.getLowerColumns();
				String [] upperColumns = GroupSettingColumns.getUpperColumns();
				String insertSql = SqlBuilder.buildInsertSql("TBL_GRP_SETTING", upperColumns);
				Object[] objs = new Object[upperColumns.length];
				for (int i = 0; i < objs.length; i++) {
					objs[i] = groupSetting.get(lowerColumns[i]);
				}
				flag = help.execSql(insertSql, objs);
			}
			// The transaction is marked successful whatever execSql returned; only an exception
			// skips this, and that exception is logged rather than thrown.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.getInstance().error("INSERT MD5 ERROR !  !  !     " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			db.endTransaction();
		}
		return flag;
		
	
	}
	
	
	public JSONObject queryGroupSetting(DbHelper help, JSONObject groupSetting) {
		String[] columns = GroupSettingColumns.getUpperColumns();
		String[] aliColumns = GroupSettingColumns.getLowerColumns();
		
		String selectCol = SqlBuilder.buildSelectColumns(columns, aliColumns);
		// Once formatted with the trailing =?, the WHERE clause reads group_id=? AND type=?. It is
		// bound to the group_id and type strings in that order.
		String selection = "group_id=? AND type"; 
		
		String sql = String
				.format("SELECT %s FROM %s WHERE %s=?",
						selectCol , "TBL_GRP_SETTING", selection);

		Cursor cursor = help.query(sql,
				new String[] { groupSetting.getString("group_id"), groupSetting.getString("type") });		
		
		JSONObject setting = CursorJson.cursorToJsonObject(cursor);
		
		if (cursor != null) {
			cursor.close();
		}
		
		return setting;
	}
	
	
	
	
	
	
}
