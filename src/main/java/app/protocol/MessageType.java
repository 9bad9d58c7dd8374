package app.protocol;

/**
 * Content type of a chat message ("tp" when sent, "message_type" in the records).
 */
public enum MessageType {
	MESSAGE_TYPE_UNKNOWN(0),
	MESSAGE_TYPE_TEXT(1),
	MESSAGE_TYPE_IMAGE(2),
	MESSAGE_TYPE_VOICE(3),
	MESSAGE_TYPE_TRANSFER(4),
	MESSAGE_TYPE_SHAKE(5),
	MESSAGE_TYPE_GROUP_TIPS(6),
	MESSAGE_TYPE_MIME(7),
	MESSAGE_TYPE_SHARE(8);

	private int intValue;

	MessageType(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}

	public String getString() {
		return String.valueOf(intValue);
	}

	public static MessageType fromValue(int value) {
		for (MessageType type : values()) {
			if (type.intValue == value) {
				return type;
			}
		}
		return MESSAGE_TYPE_UNKNOWN;
	}
}
