/*
 * Maintains the TBL_USERS table of saved login accounts, mapping JSON keys such as user_id to
 * columns such as USERID through its own parallel arrays. replaceUserLogin deletes any row for the
 * user and inserts a fresh one inside a transaction, and queryUserLogins returns all rows with the
 * newest login first. deleteUser, updateUserIcon and updateUserField change rows by USERID, and
 * updateUserField first renames its input with UserFieldMapper.
 */
package app.users;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.db.DbHelper;

import app.schema.UserFieldMapper;
import app.util.CursorJson;
import app.util.JsonKeys;
import app.util.SqlBuilder;

/**
 * Class Name: UserLoginDao
 */
public class UserLoginDao {
	public boolean replaceUserLogin(DbHelper db, JSONObject userJson) {
		boolean result = false;
		String sql = String.format("SELECT * FROM %s WHERE %s = ?",
				"TBL_USERS", "USERID");
		String userId = userJson.getString("user_id");
		Cursor cs = null;
		// The arrays are parallel: values[i] receives the JSON value for lowerColumn[i] and fills
		// the upperColumn[i] placeholder of the insert.
		String[] lowerColumn = getLowerColumns();
		String[] upperColumn = getUpperColumns();
		String insertSql = SqlBuilder.buildInsertSql("TBL_USERS", upperColumn);
		Object[] values = new Object[lowerColumn.length];
		// Opens a transaction on the helper's database so the delete and insert can commit
		// together. setTransactionSuccessful is reached only when no exception occurs; otherwise
		// endTransaction rolls the work back.
		SQLiteDatabase sqdb = db.getReadableDatabase();
		sqdb.beginTransactionNonExclusive();
		try {
			cs = db.rawQuery(sql, new String[] { userId });
			// A row is deleted only when one already exists for this user, so saving the same
			// login again replaces the row instead of adding a second one.
			if (cs != null && cs.moveToFirst()) {
				sql = String.format("DELETE FROM %s WHERE %s =?",
						"TBL_USERS", "USERID");
				db.execSql(sql, new Object[] { userId });
			}
			for (int i = 0; i < lowerColumn.length; i++) {
				values[i] = userJson.get(lowerColumn[i]);
			}
			result = db.execSql(insertSql, values);
			sqdb.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is printed and not rethrown. result stays false, and because the
			// transaction was not marked successful, it is rolled back.
			e.printStackTrace();
		} finally {
			// The cursor is closed before the transaction ends, on both the normal and the
			// exception path.
			if (cs != null) {
				cs.close();
			}
			sqdb.endTransaction();
		}
		return result;
	}

	/**
	 * 根据用户ID删除用户信息
	 */
	public boolean deleteUser(DbHelper db, JSONObject userJson) {
		boolean result = false;
		String sql = String.format("DELETE FROM %s WHERE %s =?",
				"TBL_USERS", "USERID");
		// Removes every row whose USERID equals user_id, outside any transaction, and returns
		// whatever execSql reports.
		Object userId = userJson.get("user_id");
		result = db.execSql(sql, new Object[] { userId });
		return result;
	}
	
	/**
	 * Thirteen keys aligned by position with getUpperColumns. For example, user_state pairs with
	 * LOGIN_STATE and save_pwd with IS_SAVE_PASSWORD.
	 */
	public String[] getLowerColumns(){
		String[] columns = {
			"user_login_id","user_id","comp_id","user_name","user_ico","user_ico_type","user_sex","comp_name","user_pwd","user_state","save_pwd","auto_login","login_time"
		};
		return columns;
	}
	
	public String[] getUpperColumns(){
		String[] columns = {
			"LOGIN_ID","USERID","COMP_ID","NAME","USER_ICON","USER_ICON_TYPE","SEX","COMPANY","PASSWORD","LOGIN_STATE","IS_SAVE_PASSWORD","IS_AUTO_LOGIN","LOGIN_TIME"
		};
		return columns;
	}

	/**
	 * 按登录时间倒序查询登录用户记录信息
	 */
	public JSONArray queryUserLogins(DbHelper db) {
		String[] upperColumn = getUpperColumns();
		String[] lowerColumn = getLowerColumns();
		String withAsColumn = SqlBuilder.buildSelectColumns(upperColumn, lowerColumn);
		// Sorting on LOGIN_TIME descending puts the most recent login first in the returned array.
		String sql = String.format("SELECT %s FROM %s ORDER BY %s DESC ",
				withAsColumn, "TBL_USERS", "LOGIN_TIME");
		Cursor cs = null;
		// The read runs inside a transaction. If it throws, the empty JSONArray created just below
		// is returned.
		SQLiteDatabase sqdb = db.getReadableDatabase();
		JSONArray incomes = new JSONArray();
		sqdb.beginTransaction();
		try {
			cs = db.rawQuery(sql, new String[0]);
			incomes = CursorJson.cursorToJsonArray(cs);
			sqdb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
			sqdb.endTransaction();
		}
		return incomes;
	}

	public boolean updateUserIcon(DbHelper db, JSONObject userJson) {
		boolean result = false;
		String sql = String.format("UPDATE %s SET %s =?, %s = ? WHERE %s = ?",
				"TBL_USERS", "USER_ICON","USER_ICON_TYPE","USERID");
		Object userIco = userJson.get("user_ico");
		Object userId = userJson.get("user_id");
		Object userICOtype = userJson.get("user_ico_type");
		// Bind values follow the placeholder order: icon, then icon type, then user id.
		result = db.execSql(sql, new Object[] { userIco,userICOtype,userId });
		return result;
	}

	public boolean updateUserField(DbHelper db, JSONObject userJson) {
		boolean result = false;
		// Only keys known to UserFieldMapper survive. For example,
		// {"user_id":"u1","user_mobile":"5"} becomes {"USERID":"u1","MOBILE":"5"}, and the
		// statement then updates MOBILE.
		JSONObject uppJson = UserFieldMapper.convertToUpperFields(userJson);
		String[] keys = JsonKeys.keysArray(uppJson);
		String uppColumnName = "";
		// first column other than the user id is the one to update
		for (String item : keys) {
			if (!item.equals("USERID")) {
				uppColumnName = item;
				break;
			}
		}
		// Only one column is written even when several keys map. Which column is chosen follows
		// the key order that JsonKeys.keysArray returns.
		String sql = String.format("UPDATE %s SET %s =? WHERE %s = ?",
				"TBL_USERS", uppColumnName, "USERID");
		Object value = uppJson.get(uppColumnName);
		Object userId = uppJson.get("USERID");
		result = db.execSql(sql, new Object[] { value, userId });
		return result;
	}
}
