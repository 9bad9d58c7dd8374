/*
 * Kinds of synced message, each with a protocol code from 10001 to 10007.
 */
package app.protocol;

public enum SyncMessageType {
	SYNC_MESSAGE_INSTANT_PRIVATE(10001),
	SYNC_MESSAGE_INSTANT_GROUP(10002),
	SYNC_MESSAGE_EXIST_PRIVATE(10003),
	SYNC_MESSAGE_EXIST_GROUP(10004),
	SYNC_MESSAGE_INSTANT_MIME(10005),
	SYNC_MESSAGE_EXIST_MIME(10006),
	SYNC_MESSAGE_UNKNOWN(10007);
	
	private int code;
	
	SyncMessageType(int value){
		this.code  = value;
	}
	
	/**
	 * Codes 10001 to 10006 map to their constant, and every other code gives SYNC_MESSAGE_UNKNOWN,
	 * whose own code is 10007. Converting a constant's code back therefore returns the same
	 * constant.
	 */
	public static SyncMessageType fromValue(int value) {
		SyncMessageType type = SYNC_MESSAGE_UNKNOWN;
		
		switch (value) {
		case 10001:
			type = SYNC_MESSAGE_INSTANT_PRIVATE;
			break;
		case 10002:
			type = SYNC_MESSAGE_INSTANT_GROUP;
			break;
		case 10003:
			type = SYNC_MESSAGE_EXIST_PRIVATE;
			break;
		case 10004:
			type = SYNC_MESSAGE_EXIST_GROUP;
			break;
		case 10005:
			type = SYNC_MESSAGE_INSTANT_MIME;
			break;
		case 10006:
			type = SYNC_MESSAGE_EXIST_MIME;
			break;
		}
		
		return type;
	}
	
	public int getInt() {
		return this.code;
	}
	
}
