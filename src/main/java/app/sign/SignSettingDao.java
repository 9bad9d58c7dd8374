/*
 * Stores and reads the attendance-setting data in TBL_SIGN_SETTING, using the parallel arrays from
 * WorkSettingColumns. replaceSignSetting removes any existing rows and inserts one row built from
 * the JSON keys. querySignSetting builds its column list from the same two arrays and hands the
 * cursor to CursorJson.cursorToJsonObject.
 */
package app.sign;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

import app.db.DbHelper;

import app.schema.WorkSettingColumns;
import app.util.CursorJson;
import app.util.SqlBuilder;

/**
 * Description: 考勤配置的保存与查询 Class Name: SignSettingDao
 */
public class SignSettingDao {
	/**
	 * 保存/更新考勤数据
	 */
	public boolean replaceSignSetting(DbHelper db, JSONObject signSettingJson) {
		boolean bl = false;
		String sql = String.format("SELECT * FROM %s", "TBL_SIGN_SETTING");
		Cursor cs = db.rawQuery(sql, new String[0]);
		if (cs != null) {
			// The select only tests whether any row exists. The delete that follows removes every
			// row in the table, not just one.
			if (cs.moveToFirst()) {
				sql = String.format("DELETE FROM %s", "TBL_SIGN_SETTING");
				db.execSql(sql, new Object[0]);
			}
			cs.close();
		}
		WorkSettingColumns table = new WorkSettingColumns();
		String[] lowerColumns = table.getLowerColumns();
		String[] upperColumns = table.getUpperColumns();
		sql = SqlBuilder.buildInsertSql("TBL_SIGN_SETTING", upperColumns);
		// values[i] takes the JSON value for lowerColumns[i] and fills the upperColumns[i]
		// placeholder. A key missing from the JSON leaves null at that position.
		Object[] values = new Object[upperColumns.length];
		for (int i = 0; i < upperColumns.length; i++) {
			values[i] = signSettingJson.get(lowerColumns[i]);
		}
		bl = db.execSql(sql, values);
		return bl;
	}

	/**
	 * 查询签到配置信息
	 */
	public JSONObject querySignSetting(DbHelper db) {
		WorkSettingColumns table = new WorkSettingColumns();
		String[] lowerColumns = table.getLowerColumns();
		String[] upperColumns = table.getUpperColumns();
		String withAsColumn = SqlBuilder.joinAsColumns(upperColumns, lowerColumns);
		String sql = "SELECT " + withAsColumn + " FROM TBL_SIGN_SETTING";
		Cursor cs = db.rawQuery(sql, new String[0]);
		JSONObject signSettingJson = CursorJson.cursorToJsonObject(cs);
		// The cursor is closed only after CursorJson has finished reading it.
		if (cs != null) {
			cs.close();
		}
		return signSettingJson;
	}
}
