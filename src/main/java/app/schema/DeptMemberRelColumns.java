/*
 * Pairs the department-membership keys with upper-case column names by position: dept_id goes with
 * DEPT_UUID and dept_mem_rel_is_main with IS_MAIN.
 */
package app.schema;

/**
 * Class Name: DeptMemberRelColumns
 */
public class DeptMemberRelColumns {
	public static String[] getLowerColumns() {
		String[] columns = { "dept_id", "user_id", "dept_mem_rel_is_main" };
		return columns;
	}

	public static String[] getUpperColumns() {
		String[] columns = { "DEPT_UUID", "USER_UUID", "IS_MAIN" };
		return columns;
	}
}
