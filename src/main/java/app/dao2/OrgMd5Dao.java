/*
 * Stores MD5 strings in the single row of TBL_ORG_MD5, one column per kind. saveOrgMd5 writes one
 * value into a named column, and saveOrgMd5Map writes a batch inside one transaction after mapping
 * each key through Md5TableMap. Both update the existing row, or insert one when the table is
 * empty. queryOrgMd5 reads the row back under fixed JSON key names.
 */
package app.dao2;

import app.db.DbHelper;
import app.schema.Md5TableMap;
import app.util.Logger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class OrgMd5Dao {

	
	public boolean saveOrgMd5(DbHelper help, String md5Val, String key) {
		boolean flag = false;
		// key is formatted into the SQL as a column name, not bound, so it must be a column of
		// TBL_ORG_MD5.
		// The table holds one row: it is updated once it exists, else inserted.
		String selectSql = String.format("SELECT * FROM %s", "TBL_ORG_MD5");
		Cursor cursor = null;
		try {			
			cursor = help.query(selectSql, new String[0]);
			if (cursor != null && cursor.moveToFirst()) {
				String sql = String.format("UPDATE %s SET %s=?",
						"TBL_ORG_MD5", key);

				// The UPDATE has no WHERE clause, so it writes this column in every row of the
				// table.
				flag = help.execSql(sql, new Object[] { md5Val });
			} else {
				String insertSql = String.format("INSERT INTO %s (%s) VALUES (?)",
						"TBL_ORG_MD5", key);

				flag = help.execSql(insertSql, new Object[] { md5Val });
			}
		} catch (Exception e) {
			Logger.getInstance().error("INSERT MD5 ERROR !  !  !     " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return flag;
		
	}
	
	
	public boolean saveOrgMd5Map(DbHelper help, JSONObject md5Map) {
		if (md5Map == null || md5Map.isEmpty())
			return false;
			// any null entry or value aborts before anything is written
			for (Map.Entry<String, Object> entry : md5Map.entrySet()) {
				if (entry == null || entry.getValue() == null) {
					return false;
				}
			}

			// For two entries on an empty table, the first pass inserts a row holding only its own
			// column. The second pass finds that row and updates its own column.
			boolean flag = false;
			String sql = String.format("SELECT * FROM %s", "TBL_ORG_MD5");
			Cursor cursor = null;
			SQLiteDatabase db = help.getReadableDatabase();
			db.beginTransaction();
			try {			
				for (Map.Entry<String, Object> entry : md5Map.entrySet()) {
				String name = Md5TableMap.getMd5Name(entry.getKey());
				String md5Val = entry.getValue().toString();
				// The table is queried again for each entry, so a row inserted for an earlier
				// entry is seen and later entries update it.
				if (cursor != null)
					cursor.close();
				cursor = help.query(sql, new String[0]);
				if (cursor != null && cursor.moveToFirst()) {
					String sql_ = String.format("UPDATE %s SET %s=?",
							"TBL_ORG_MD5", name);

					flag = help.execSql(sql_, new Object[] { md5Val });
				} else {
					String insertSql = String.format("INSERT INTO %s (%s) VALUES (?)",
							"TBL_ORG_MD5", name);

					flag = help.execSql(insertSql, new Object[] { md5Val });
				}
				// The loop stops at the first failed write, but the transaction is still marked
				// successful. Earlier writes are therefore committed, and false is returned.
				if (!flag)
					break;
				}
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
	
	

	
	public JSONObject queryOrgMd5(DbHelper help) {
		JSONObject result = new JSONObject();
		
		String sql = String.format("SELECT * FROM %s ",
				"TBL_ORG_MD5");
		
		Cursor cursor = help.query(sql, new String[] {});

		// Only the first row is read, and with no row the result is an empty object. Each JSON key
		// is filled from the MD5 column it is paired with.
		if (cursor != null && cursor.moveToFirst()) {
				result.put("comp_user_rel_md5", cursor.getString(cursor.getColumnIndex("MD5_COMP")));
				result.put("depts_md5", cursor.getString(cursor.getColumnIndex("MD5_DEPT")));
				result.put("dept_user_rel_md5", cursor.getString(cursor.getColumnIndex("MD5_DEPT_MEM")));
				result.put("users_md5", cursor.getString(cursor.getColumnIndex("MD5_PERSON")));
				result.put("user_rel_md5", cursor.getString(cursor.getColumnIndex("MD5_PERSON_REL")));
		}
			
		if (cursor != null)
			cursor.close();

		return result;
	
	}
}
