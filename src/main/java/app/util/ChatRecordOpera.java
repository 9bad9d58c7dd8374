package app.util;

/**
 * Which chat record table an operation works on: private, group or common ("mime") messages.
 */
public enum ChatRecordOpera {
	DaoChatRecordOperaMsgPri,
	DaoChatRecordOperaMsgGrp,
	DaoChatRecordOperaMsgMIME
}
