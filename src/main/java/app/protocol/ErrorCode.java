package app.protocol;

/**
 * Codes put under "responsecode" in the error replies that the app.api classes send back over the
 * action socket.
 */
public enum ErrorCode {
	SUCCESS_DATA_NULL(1001),
	DATA_JSON_ERROR(1002);

	private int intValue;

	ErrorCode(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}
}
