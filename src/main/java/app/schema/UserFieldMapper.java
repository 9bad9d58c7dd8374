/*
 * Converts a JSON object keyed by login-field names such as user_pwd into one keyed by the
 * matching upper-case names such as PASSWORD. The two private arrays are parallel, and
 * convertToUpperFields uses a key's position in the lower array to pick the upper name.
 */
package app.schema;

import app.util.JsonKeys;

/**
 * Description: 字段列表转换 Class Name: UserFieldMapper
 */
public class UserFieldMapper {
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

	private static String[] getUpperColumns(){
		String[] columns = {"USERID","COMP_ID","NAME","USER_ICON","PASSWORD","MOBILE","TEL","MAIL"};
		return columns;
	}
	
	/**
	 * These eight entries must stay aligned with the eight in getUpperColumns. For example,
	 * user_email becomes MAIL and user_id becomes USERID.
	 */
	private static String[] getLowerColumns(){
		String[] columns = {"user_id","comp_id","user_name","user_ico","user_pwd","user_mobile","user_tel","user_email"};
		return columns;
	}
	public static com.alibaba.fastjson.JSONObject convertToUpperFields(
			com.alibaba.fastjson.JSONObject temJson) {
		com.alibaba.fastjson.JSONObject uppJson = new com.alibaba.fastjson.JSONObject();
		String[] fields = JsonKeys.keysArray(temJson);
		String[] lowerColumns = getLowerColumns();
		String[] upperColumns = getUpperColumns();
		for (int i = 0; i < fields.length; i++) {
			int index = indexOfColumn(fields[i], lowerColumns);
			// Unknown keys are skipped, so an input whose keys are all unmapped yields an empty
			// object.
			if (index < 0) {
				continue;
			}
			uppJson.put(upperColumns[index],temJson.get(fields[i]));
		}
		return uppJson;
	}
}
