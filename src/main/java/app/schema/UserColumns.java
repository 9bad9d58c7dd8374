/*
 * Holds parallel lower-case and upper-case user column arrays, plus a shorter contact subset. It
 * also converts a JSON object keyed by the lower names into one keyed by the upper names.
 * convertToUpperFields reads the input's keys through JsonKeys, finds each key's position in
 * getLowerColumns with indexOfColumn, and takes the name at that position in getUpperColumns, so
 * those two arrays must keep the same length and order.
 */
package app.schema;

import app.util.JsonKeys;

/**
 * Class Name: UserColumns
 */
public class UserColumns {
	/**
	 * Linear search that returns the first position of an exact match. It returns -1 when the item
	 * is absent or data is empty.
	 */
	private static int indexOfColumn(String item, String[] data) {
		int indexValue = -1;
		for (int i = 0; i < data.length; i++) {
			if (item.equals(data[i])) {
				indexValue = i;
				break;
			}
		}
		return indexValue;
	}

	public static String[] getUpperColumns() {
		String[] columns = { "LAST_NAME", "UUID", "VERSION", "SEX", "MOBILE",
				"EMAIL", "BIRTHDAY", "SUMMARY", "ICO", "STATUS", "CREATE_DATE",
				"UPDATE_DATE", "LOGIN_NAME", "TEL", "FIRST_NAME", "ID",
				"NAME", "ADDRESS", "SIGNATURE", "JOB", "IS_DELETE", "WEIXIN",
				"QQ" };
		return columns;
	}

	public static String[] getLowerColumns() {
		String[] columns = { "user_last_name", "uuid", "version", "user_sex",
				"mobile", "email", "user_birth", "summary", "ico", "status",
				"create_date", "last_up_date", "user_login_name", "tel",
				"user_first_name", "id", "name", "address", "signature",
				"user_job", "is_delete", "user_weixin", "qq" };
		return columns;
	}
	
	public static String[] getUpperContactColumns(){
		String[] columns = {
				"BIRTHDAY","SIGNATURE","MOBILE","TEL","EMAIL","JOB","CREATE_DATE"
		};
		return columns;
	}
	
	public static String[] getLowerContactColumns(){
		// In this subset user_join_date pairs with CREATE_DATE, while the full lists pair
		// create_date with CREATE_DATE.
		String[] columns = {
				"user_birth","signature","mobile","tel","email","user_job","user_join_date"
		};
		return columns;
	}

	public static com.alibaba.fastjson.JSONObject convertToUpperFields(
			com.alibaba.fastjson.JSONObject temJson) {
		String[] lowerColumns = UserColumns.getLowerColumns();
		String[] upperColumns = UserColumns.getUpperColumns();
		String[] fields = JsonKeys.keysArray(temJson);
		com.alibaba.fastjson.JSONObject uppJson = new com.alibaba.fastjson.JSONObject();
		for (int i = 0; i < fields.length; i++) {
			int index = indexOfColumn(fields[i], lowerColumns);
			// Keys not in the lower list are dropped. For example, {"user_sex":1,"foo":2} becomes
			// {"SEX":1}, because user_sex is at index 3 and SEX is at index 3.
			if (index < 0) {
				continue;
			}
			uppJson.put(upperColumns[index], temJson.get(fields[i]));
		}
		return uppJson;
	}

}
