/*
 * Pairs three member-date keys with upper-case column names by position. For example, user_id
 * pairs with USER_UUID and dept_mems_termi_date with TERMINATION_DATE.
 */
package app.schema;

/**
 * Class Name: DeptMemberDateColumns
 */
public class DeptMemberDateColumns {
	public static String[] getLowerColumns() {
		String[] columns = { "user_id", "dept_mems_hire_date","dept_mems_termi_date" };
		return columns;
	}

	public static String[] getUpperColumns() {
		String[] columns = { "USER_UUID", "HIRE_DATE", "TERMINATION_DATE"};
		return columns;
	}
}
