/*
 * Two-entry parallel arrays that link uuid to UUID and the department open-flag key dept_is_open
 * to IS_OPEN.
 */
package app.schema;

/**
 * Class Name: DeptStateColumns
 */
public class DeptStateColumns {
	public static String[] getLowerColumns() {
		String columns[] = { "uuid", "dept_is_open" };
		return columns;
	}

	public static String[] getUpperColumns() {
		String columns[] = { "UUID", "IS_OPEN" };
		return columns;
	}
}
