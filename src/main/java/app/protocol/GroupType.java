package app.protocol;

/**
 * Kind of a chat group ("type"/"grp_type"); the app creates its discussion groups by hand.
 */
public enum GroupType {
	GROUP_TYPE_MANUALCREATE(1);

	private int intValue;

	GroupType(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}
}
