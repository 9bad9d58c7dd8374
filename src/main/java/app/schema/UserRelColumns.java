/*
 * Pairs the user-relation keys with column names by position: user_rel_type to TYPE,
 * user_rel_lower to LOWER and user_rel_leader to LEADER.
 */
package app.schema;

/**
 * Class Name: UserRelColumns
 */
public class UserRelColumns {
    public static String[] getLowerColumns() {
        String [] columns = {
                "user_rel_type", "user_rel_lower", "user_rel_leader"
        };
        return columns ;
    }

    public static String[] getUpperColumns()
    {
        String [] columns = {
                "TYPE", "LOWER", "LEADER"
        };
        return columns ;
    }
}
