/*
 * Aligns the group-member keys with column names by position: group_id to GROUP_UUID, user_id to
 * USER_UUID and role to ROLE.
 */
package app.schema;

/**
 * Class Name: GroupMemberColumns
 */
public class GroupMemberColumns {
	public static String[] getLowerColumns() {
		String[] columns = { "group_id", "user_id", "role" };
		return columns;
	}

	public static String[] getUpperColumns() {
		String[] columns = { "GROUP_UUID", "USER_UUID", "ROLE" };
		return columns;
	}
}
