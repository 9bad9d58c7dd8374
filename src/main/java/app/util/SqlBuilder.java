package app.util;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the SQL text that the DAOs run. Values always go in as "?" placeholders; the DAOs bind
 * them in the order of the column arrays given here.
 */
public class SqlBuilder {

    /** INSERT INTO table (A,B) VALUES (?,?) */
    public static String buildInsert(String table, String[] columns) {
        return buildInsert(table, Arrays.asList(columns));
    }

    private static String buildInsert(String table, List columns) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                names.append(",");
                marks.append(",");
            }
            names.append(columns.get(i));
            marks.append("?");
        }
        return "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
    }

    public static String buildInsertSql(String table, String[] columns) {
        return buildInsert(table, columns);
    }

    public static String insertSql(String table, String[] columns) {
        return buildInsert(table, columns);
    }

    public static String insertListSql(String table, List columns) {
        return buildInsert(table, columns);
    }

    /** "A AS a,B AS b": the table's upper-case columns under the JSON keys the callers read. */
    public static String selectColumns(String[] upperColumns, String[] lowerColumns) {
        return selectListColumns(Arrays.asList(upperColumns), Arrays.asList(lowerColumns));
    }

    public static String selectListColumns(List upperColumns, List lowerColumns) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < upperColumns.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(upperColumns.get(i)).append(" AS ").append(lowerColumns.get(i));
        }
        return builder.toString();
    }

    public static String selectAliasedColumns(String[] upperColumns, String[] lowerColumns) {
        return selectColumns(upperColumns, lowerColumns);
    }

    public static String buildAliasColumns(String[] upperColumns, String[] lowerColumns) {
        return selectColumns(upperColumns, lowerColumns);
    }

    public static String buildSelectColumns(String[] upperColumns, String[] lowerColumns) {
        return selectColumns(upperColumns, lowerColumns);
    }

    public static String joinAsColumns(String[] upperColumns, String[] lowerColumns) {
        return selectColumns(upperColumns, lowerColumns);
    }

    public static String buildDeleteAll(String table) {
        return "DELETE FROM " + table;
    }

    public static String buildSelectByUuid(String table) {
        return "SELECT * FROM " + table + " WHERE UUID = ?";
    }

    /** The chat table of the operation, as used by its DAO. */
    public static String chatTable(ChatRecordOpera opera) {
        switch (opera) {
            case DaoChatRecordOperaMsgGrp:
                return "TBL_CHAT_RECORD_GRP";
            case DaoChatRecordOperaMsgMIME:
                return "TBL_CHAT_RECORD_MIME";
            default:
                return "TBL_CHAT_RECORD_PRI";
        }
    }

    /** The alias under which buildSelect names the chat table. */
    public static String chatAlias(ChatRecordOpera opera) {
        switch (opera) {
            case DaoChatRecordOperaMsgGrp:
                return "grp";
            case DaoChatRecordOperaMsgMIME:
                return "mime";
            default:
                return "pri";
        }
    }

    /**
     * SELECT of every chat record column, plus NUM: the receivers' unread count that
     * TBL_MSG_UNREAD_RECORD holds for the message (0 when none is stored). The caller appends
     * WHERE and ORDER BY on the table's alias.
     */
    public static StringBuilder buildSelect(ChatRecordOpera opera) {
        String alias = chatAlias(opera);
        StringBuilder builder = new StringBuilder("SELECT ");
        String[] columns = app.schema.ChatRecordColumns.getUpperColumns();
        for (String column : columns) {
            builder.append(alias).append(".").append(column).append(" AS ").append(column).append(",");
        }
        builder.append("IFNULL(unread.NUM, 0) AS NUM FROM ").append(chatTable(opera)).append(" ").append(alias)
                .append(" LEFT JOIN TBL_MSG_UNREAD_RECORD unread ON unread.MSG_ID = ").append(alias).append(".UUID");
        return builder;
    }
}
