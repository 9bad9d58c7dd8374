/*
 * Lists the department columns as two position-aligned arrays of thirteen names each.
 */
package app.schema;

/**
 * Class Name: DeptColumns
 */
public class DeptColumns {
	public static String[] getLowerColumns() {
		String columns[] = { "uuid", "version", "name", "summary", "ico",
				"tel", "fax", "address", "website", "is_delete", "create_date",
				"last_up_date", "parent_uuid" };
		return columns;
	}

	/**
	 * UPDATE_DATE, at index 11, pairs with last_up_date rather than a plain lower-cased name.
	 */
	public static String[] getUpperColumns() {
		String columns[] = { "UUID", "VERSION", "NAME", "SUMMARY", "ICO",
				"TEL", "FAX", "ADDRESS", "WEBSITE", "IS_DELETE", "CREATE_DATE",
				"UPDATE_DATE", "PARENT_UUID" };
		return columns;
	}
}
