package app.protocol;

/**
 * The device kind sent as "devtp"/"dtp".
 */
public enum DeviceType {
	TYPE_ANDROID(1);

	private int intValue;

	DeviceType(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}

	public String getValue() {
		return String.valueOf(intValue);
	}
}
