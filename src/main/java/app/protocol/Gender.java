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

	public static Gender fromValue(int value) {
		return value == FEMALE.intValue ? FEMALE : MALE;
	}
}
