/*
 * Lists the session columns in two spellings, lower-case keys and upper-case names, matched by
 * position.
 */
package app.schema;

/**
 * Description: 会话表字段信息
 * Class Name: ChatSessionColumns
 */
public class ChatSessionColumns {
	public static String[] getLowerColumns() {
		String[] data = { "uuid", "session_type", "time", "msg_num", "version" };
		return data;
	}
	
	public static String[] getUpperColumns() {
		// Position 1 pairs session_type with TYPE, so these names differ by more than case.
		String[] data = { "UUID", "TYPE", "TIME", "MSG_NUM" , "VERSION"};
		return data;
	}
}
