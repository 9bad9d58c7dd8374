package app.protocol;

/**
 * A person's sex as the server keeps it in "sex"/"user_sex": 1 is female, anything else male.
 */
public enum Gender {
	MALE(0),
	FEMALE(1);

	private int intValue;

	Gender(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}

	/** 界面上显示的性别: 男 / 女 */
	public String getDisplayName() {
		return this == FEMALE ? "女" : "男";
	}

	public static Gender fromValue(int value) {
		return value == FEMALE.intValue ? FEMALE : MALE;
	}
}
