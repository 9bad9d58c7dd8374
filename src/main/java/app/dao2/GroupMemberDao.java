/*
 * Keeps group membership in TBL_GROUP_MEM, one row per pair of group_id and user_id, each with a
 * role. Saving a member first looks the pair up: a new pair is inserted from the
 * GroupMemberColumns name arrays, and an existing pair is changed through updateMemberRole only
 * when its stored role differs. Batch save, the full read and the two bulk deletes run inside a
 * transaction on the database from DbHelper. The deletes build one statement with a placeholder
 * for each bound value. queryGroupMembers and saveGroupMember read columns by position, so they
 * rely on group, user and role being the first three columns of the table.
 */
package app.dao2;

import app.db.DbHelper;
import app.schema.GroupMemberColumns;
import app.util.CursorJson;
import app.util.SqlBuilder;
import app.util.Logger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao {

	// save a GroupMember
	// not exist  insert
	// exist  update role when it changed
	public boolean saveGroupMember(DbHelper help, JSONObject groupMember) {
		boolean flag = false;
		String selectSql = "SELECT * FROM TBL_GROUP_MEM WHERE GROUP_UUID=? AND USER_UUID = ?";
		String user_id =  groupMember.getString("user_id");
		Cursor cursor = help.query(selectSql, new String[] { groupMember.getString("group_id"), user_id });
				
		if (cursor != null && cursor.moveToFirst()) {
			// Column index 2 holds the stored role. getIntValue yields 0 when the JSON has no
			// role, so a missing role triggers an update of any row whose role is nonzero.
			int role = cursor.getInt(2);
			int newRole = groupMember.getIntValue("role");
			if ( role != newRole ) {
				updateMemberRole(help, groupMember);
			} 
		} else {			
			String [] lowerColumns = GroupMemberColumns.getLowerColumns();
			String [] upperColumns = GroupMemberColumns.getUpperColumns();
			String insertSql = SqlBuilder.buildInsertSql("TBL_GROUP_MEM", upperColumns);
			Object[] objs = new Object[upperColumns.length];
			for (int i = 0; i < objs.length; i++) {
				objs[i] = groupMember.get(lowerColumns[i]);
			}
			boolean r = help.execSql(insertSql, objs);
			// flag becomes true only on a successful insert; the existing-row branch leaves it
			// false whatever updateMemberRole returns.
			if (r) {
				flag = true;
			}
		}

		if (cursor != null)
			cursor.close();

		return flag;
	}

	
	public boolean deleteGroupMember(DbHelper help, JSONObject data) {
		String sql = String.format("DELETE FROM %s WHERE %s=? AND %s=?", "TBL_GROUP_MEM", "GROUP_UUID", "USER_UUID");
		Object[] objs = new Object [] { data.get("group_id"), data.get("user_id") };
		return help.execSql(sql, objs);
	}
	
	
	public int updateMemberRole(DbHelper help, JSONObject data) {
		int rst = 0;
		// The bound values follow the placeholder order of the statement: the new ROLE first, then
		// GROUP_UUID and USER_UUID for the WHERE clause.
		Object[] objs = new Object [] { data.get("role"), data.get("group_id"), data.get("user_id") };
		String sql = String.format("UPDATE %s SET %s=? WHERE %s=? AND %s=?", "TBL_GROUP_MEM", "ROLE",
				"GROUP_UUID", "USER_UUID");
		 // Returns 0 on success and -1 when execSql reports failure.
		 if (!help.execSql(sql, objs))
			 rst = -1;
		return rst;
	}
	
	
	public JSONObject queryGroupMembers(DbHelper help, JSONObject groupInfo) {
		String selection = "GROUP_UUID";
		String sql = String.format("SELECT * FROM %s WHERE %s=?", "TBL_GROUP_MEM", selection);
		String val =  groupInfo.getString("group_id");
		String[] args = new String[] { val };
		
		JSONObject members = new JSONObject();
		JSONArray arr = new JSONArray();
		Cursor cursor = help.query(sql, args);
		// With a null cursor the result is an empty object with no list key. Otherwise list is
		// always present, and it is empty when the group has no members.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				JSONObject member = new JSONObject();
				member.put("group_id", cursor.getString(0));
				member.put("user_id", cursor.getString(1));
				member.put("role", cursor.getInt(2));
				arr.add(member);
			}
			members.put("list", arr);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return members;
	}
	
	
	public List queryAllGroupMembers(DbHelper help) {
		String[] columns = GroupMemberColumns.getUpperColumns();
		String[] aliColumns = GroupMemberColumns.getLowerColumns();
		
		String selectCol = SqlBuilder.buildSelectColumns(columns, aliColumns);
		String sql = String
				.format("SELECT %s FROM %s ",
						selectCol , "TBL_GROUP_MEM");
		
		Logger.getInstance().debugWithTag("sql", sql);
		
		Cursor cursor = null;
		List<JSONObject> members = new ArrayList();
		SQLiteDatabase db = help.getReadableDatabase();
		// members is replaced only after conversion succeeds, so any failure returns the empty
		// list created above.
		db.beginTransaction();
		try {
			cursor = help.query(sql, new String[] { });
			members = CursorJson.cursorToJsonList(cursor);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
		
		return members;
	}
	
	
	

	public boolean saveGroupMembers(DbHelper help, JSONArray groupMembers) {
		boolean flag = false;
		
		SQLiteDatabase database = help.getReadableDatabase();

		database.beginTransactionNonExclusive();
		try {
			int count = groupMembers.size();
			for (int i = 0; i < count; i++) {
				JSONObject groupMember = groupMembers
						.getJSONObject(i);
				// Per-member results are ignored, so flag is false only when an exception escapes
				// the loop. That case also leaves the transaction unmarked before endTransaction.
				saveGroupMember(help, groupMember);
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
	
	
	public boolean deleteGroupMembersByGroup(DbHelper help, JSONArray groupIds) {
		StringBuilder delSql = new StringBuilder();
		delSql.append("DELETE FROM ")
			.append("TBL_GROUP_MEM")
			.append(" WHERE ")
			.append("GROUP_UUID")
			.append(" IN ")
			.append("( ")
			;
			int size = groupIds.size();
			// the group ids are bound as parameters
			Object[] args = new Object[size];
			// For two group ids this yields DELETE FROM TBL_GROUP_MEM WHERE GROUP_UUID IN ( ?,? ),
			// which removes every member row of both groups.
			for (int i = 0; i < size; i++) {
				delSql
				.append("?")
				;
				args[i] = groupIds.getString(i);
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
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return flag;
	}
	
	
	
	// deletes every (group, user) pair of the array in one statement
	public boolean deleteGroupMembersByPairs(DbHelper help, JSONArray memberInfos) {
		StringBuilder delSql = new StringBuilder();
		
		delSql.append("DELETE FROM ")
			.append("TBL_GROUP_MEM")
			.append(" WHERE ")
			;
			
			int size = memberInfos.size();
			// Two values are bound for each pair, so objs is twice the array size.
			Object[] objs = new Object[size * 2];
			for (int i = 0; i < size; i++) {
				// For two pairs the clause becomes (GROUP_UUID = ? AND USER_UUID = ? ) OR
				// (GROUP_UUID = ? AND USER_UUID = ? ). Pair i fills objs at 2i and 2i+1, in the
				// same order as its placeholders.
				delSql
				.append("(")
				.append("GROUP_UUID").append(" = ? AND ")
				.append("USER_UUID").append(" = ? ")
				.append(")")				
				;
				if (i != size -1 ) {
					delSql.append(" OR ");
				}
				
				int j = i * 2;
				JSONObject memberInfo = memberInfos.getJSONObject(i);
				objs[j] = memberInfo.getString("group_id");
				objs[j + 1] = memberInfo.getString("user_id");
			}
			 	
		
		String sql = delSql.toString();
		boolean flag = false;
		SQLiteDatabase db = help.getReadableDatabase();
		db.beginTransactionNonExclusive();
		try {
			flag = help.execSql(sql, objs);
			Logger.getInstance().debug("deleteGroupMemMultiWithUserid " + flag + sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return flag;
	}
	

	

}
