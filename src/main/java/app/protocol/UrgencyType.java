package app.protocol;

/**
 * Whether an application is marked urgent ("urgent": 1) or not.
 */
public enum UrgencyType {
	TYPE_NORMAL(0),
	TYPE_URGENT(1);

	private int intValue;

	UrgencyType(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}

	public static UrgencyType fromValue(int value) {
		return value == TYPE_URGENT.intValue ? TYPE_URGENT : TYPE_NORMAL;
	}
}
