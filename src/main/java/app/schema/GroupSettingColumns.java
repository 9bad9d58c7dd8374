/*
 * Aligns the group-setting keys with column names by position, so group_distrub pairs with DISTRUB
 * and group_place_top with PLACE_TOP.
 */
package app.schema;

/**
 * Class Name: GroupSettingColumns
 */
public class GroupSettingColumns {
	public static String[] getLowerColumns() {
		String[] columns = { "group_id", "type", "group_distrub",
				"group_place_top" };
		return columns;
	}

	public static String[] getUpperColumns() {
		String[] columns = { "GROUP_UUID", "TYPE", "DISTRUB", "PLACE_TOP" };
		return columns;
	}
}
