/*
 * Holds the chat-record columns as two parallel arrays: each position names the same field, first
 * as an upper-case column and then as a lower-case key.
 */
package app.schema;

public class ChatRecordColumns {
	public static String[] getUpperColumns(){
		String columns[] = {
			"UUID","CONTACT_UUID","SESSION_TYPE","SPEAKER_UUID","MSG_TYPE",
			"MSG_BODY","MSG_TIME","MSG_DEVTP","MSG_IS_SERIAL","VERSION","MSG_SEND_SUCC",
			"IS_READED"
		};
		return columns;
	}
	
	/**
	 * Most keys here carry a chatrecord_ prefix that the upper names lack. Both arrays have twelve
	 * entries, and they must stay in the same order.
	 */
	public static String[] getLowerColumns(){
		String columns[] = {
					"uuid","chatrecord_contact_uuid","session_type","chatrecord_speaker_uuid","chatrecord_msg_type",
					"chatrecord_msg_body","chatrecord_msg_time","chatrecord_devtp","chatrecord_is_serial","chatrecord_version",
					"chatrecord_send_succ","chatrecord_is_readed"
		};
		return columns;
	}
}
