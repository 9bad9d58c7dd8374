/*
 * Stores group details as rows of TBL_GROUP_DETAIL, one per uuid, translating between JSON objects
 * and columns. Writes take each column value from the JSON key with the lower-case name at the
 * same index in GroupColumns, and reads select the same column list back into JSON. Single-row
 * methods run their statements directly through DbHelper. The batch save, the read of all rows and
 * the delete by uuid list wrap their work in a transaction on the database that DbHelper returns.
 */
package app.dao2;

import app.db.DbHelper;
import app.schema.GroupColumns;
import app.util.CursorJson;
import app.util.SqlBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for TBL_GROUP_DETAIL. Rows are keyed by the "uuid" value of the JSON. JSON keys map
 * to columns by index through the lower and upper arrays of GroupColumns.
 */
public class GroupDetailDao {

	// an existing row with the same uuid is deleted, then the detail is inserted anew
	public boolean saveGroupDetail(DbHelper help, JSONObject groupDetail) {
		// The lookup only decides whether a delete is needed, so any existing row for this uuid is
		// removed before the fresh insert.
		String selectSql = "SELECT * FROM TBL_GROUP_DETAIL WHERE UUID = ?";
		String uuid =  groupDetail.getString("uuid");
		
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = help.query(selectSql, new String[] { uuid });
			if (cursor != null && cursor.moveToFirst()) {
				String deleteSql = "DELETE FROM TBL_GROUP_DETAIL WHERE UUID = ?";
				flag = help.execSql(deleteSql, new Object[] { uuid });
			}
		} catch (Exception e) {			
			// A failure in the lookup or delete is only printed and the insert below still runs;
			// the delete result is then overwritten by the insert result.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		
		String [] lowerColumns = GroupColumns.getLowerColumns();
		String [] upperColumns = GroupColumns.getUpperColumns();
		String insertSql = SqlBuilder.buildInsertSql("TBL_GROUP_DETAIL", upperColumns);
		Object[] objs = new Object[upperColumns.length];
		// Each value is looked up by the lower-case name at the same index as its column, so a key
		// missing from the JSON binds null for that column.
		for (int i = 0; i < objs.length; i++) {
			objs[i] = groupDetail.get(lowerColumns[i]);
		}
		flag = help.execSql(insertSql, objs);
		return flag;
	}
	

	public boolean deleteGroupDetail(DbHelper help, JSONObject data) {
		String sql = "DELETE FROM TBL_GROUP_DETAIL"
					+ " WHERE UUID =?";
		Object[] objs = new Object [] { data.get("uuid") };
		return help.execSql(sql, objs);
	}

	
	public int updateGroupDetail(DbHelper help, JSONObject groupDetail) {
		int rst = 0;
		String [] lowerColumns = GroupColumns.getLowerColumns();
		String [] upperColumns = GroupColumns.getUpperColumns();
		// For columns A and B the statement becomes UPDATE TBL_GROUP_DETAIL SET A = ? , B = ?
		// WHERE UUID = ?, with vals holding the two column values and then the uuid.
		StringBuilder updateSql = new StringBuilder();
		updateSql.append(" UPDATE TBL_GROUP_DETAIL SET ");
		int count = lowerColumns.length;
		// one extra slot for the uuid bound in the WHERE clause
		Object [] vals = new Object[count + 1];  
		for (int i = 0; i < count; i++) {
			updateSql.append(upperColumns[i] + " = ?");
			if (i != count - 1) {
				updateSql.append(" , ");
			}
			vals[i] = groupDetail.get(lowerColumns[i]);
		}
		updateSql.append(" WHERE ").append("UUID").append(" = ?");
		// String.valueOf turns a missing uuid into the text null rather than a null binding.
		vals[count] = String.valueOf(groupDetail.get("uuid"));
		
		 // Returns 0 when execSql reports success and -1 otherwise.
		 if ( !help.execSql(updateSql.toString(), vals))
			 rst = -1;
		return rst;
	}

	
	public JSONObject queryGroupDetail(DbHelper help, JSONObject groupInfo) {
		String[] columns = GroupColumns.getUpperColumns();
		String[] aliColumns = GroupColumns.getLowerColumns();
		
		String selectCol = SqlBuilder.buildSelectColumns(columns, aliColumns);
		String selection  = "uuid";
		
		String sql = String
				.format("SELECT %s FROM %s WHERE %s = ?",
						selectCol , "TBL_GROUP_DETAIL", selection );

		Cursor cursor = help.query(sql,
				new String[] { groupInfo.getString("uuid") });
		
		// The cursor is closed only after CursorJson has turned it into the result object.
		JSONObject detail = CursorJson.cursorToJsonObject(cursor);
		
		if (cursor != null) {
			cursor.close();
		}
		
		return detail;
	}
	
	
	public boolean updateDeleteFlag(DbHelper help, JSONObject groupDetailInfo) {
		String sql = "UPDATE TBL_GROUP_DETAIL SET IS_DELETE =? WHERE "
				+ "UUID =? " ;
		int is_delete = groupDetailInfo.getIntValue("is_delete");
		String uuid = groupDetailInfo.getString("uuid");
		boolean flag = help.execSql(sql, new Object[] { is_delete, uuid });
		return flag;
	}
	
	
	public boolean saveGroupDetails(DbHelper help, JSONArray groupDetails) {
		boolean flag = false;
		
		// Each saveGroupDetail result is ignored, so flag is true unless an exception escapes the
		// loop. In that case endTransaction runs without the transaction being marked successful.
		SQLiteDatabase database = help.getReadableDatabase();

		database.beginTransactionNonExclusive();
		try {
			int count = groupDetails.size();
			for (int i = 0; i < count; i++) {
				JSONObject groupDetail = groupDetails
						.getJSONObject(i);
				saveGroupDetail(help, groupDetail);
			}
			database.setTransactionSuccessful();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return flag;
	}

	public List queryAllGroupDetails(DbHelper help) {
		String[] columns = GroupColumns.getUpperColumns();
		String[] aliColumns = GroupColumns.getLowerColumns();
		
		String selectCol = SqlBuilder.buildSelectColumns(columns, aliColumns);
		String sql = String
				.format("SELECT %s FROM %s ",
						selectCol , "TBL_GROUP_DETAIL");
		Cursor cursor = null;
		SQLiteDatabase db = help.getReadableDatabase();
		List<JSONObject> details = new ArrayList();
		// details is replaced only when conversion succeeds, so a failing query returns the empty
		// list created above.
		db.beginTransaction();
		try {
			cursor = help.query(sql, new String[] { });
			details = CursorJson.cursorToJsonList(cursor);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
		return details;
	}
	
	
	public boolean deleteGroupDetailsByUuids( DbHelper help, JSONArray uuids) {
		StringBuilder delSql = new StringBuilder();
		delSql.append("DELETE FROM ")
			.append("TBL_GROUP_DETAIL")
			.append(" WHERE ")
			.append("UUID")
			.append(" IN ")
			.append("( ")
			;
			int size = uuids.size();
			// the uuids are bound as parameters
			Object[] args = new Object[size];
			// For three uuids the loop produces DELETE FROM TBL_GROUP_DETAIL WHERE UUID IN ( ?,?,?
			// ), with args holding the three strings in array order.
			for (int i = 0; i < size; i++) {
				delSql
				.append("?")
				;
				args[i] = uuids.getString(i);
				if (i != size -1 ) {
					delSql.append(",");
				}
			}
			delSql
			.append(" )");	
		
		String sql = delSql.toString();
		boolean flag = false;
		SQLiteDatabase db = help.getReadableDatabase();
		db.beginTransactionNonExclusive();
		try {
			flag = help.execSql(sql, args);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// An exception returns false from inside the catch, and the finally block still ends
			// the transaction.
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
		return flag;
	}


}
