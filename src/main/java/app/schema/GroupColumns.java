/*
 * Lists the group columns as two position-aligned arrays of ten names each.
 */
package app.schema;

/**
 * Class Name: GroupColumns
 */
public class GroupColumns {
	public static String[] getLowerColumns() {
		String[] columns = { "uuid", "creator_id", "name", "ico", "type",
				"summary", "create_date", "last_up_date", "is_delete",
				"version" };
		return columns;
	}

	/**
	 * The keys creator_id and last_up_date pair with CREATOR_UUID and UPDATE_DATE at the same
	 * positions.
	 */
	public static String[] getUpperColumns() {
		String[] columns = { "UUID", "CREATOR_UUID", "NAME", "ICO", "TYPE",
				"SUMMARY", "CREATE_DATE", "UPDATE_DATE", "IS_DELETE", "VERSION" };
		return columns;
	}
}
