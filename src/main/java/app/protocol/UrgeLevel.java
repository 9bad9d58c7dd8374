package app.protocol;

/**
 * Whether the applicant has urged the approver ("urge": 1) or not.
 */
public enum UrgeLevel {
	TYPE_NORMAL(0),
	TYPE_URGED(1);

	private int intValue;

	UrgeLevel(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}

	public static UrgeLevel fromValue(int value) {
		return value == TYPE_URGED.intValue ? TYPE_URGED : TYPE_NORMAL;
	}
}
