package app.protocol;

/**
 * A member's "role" in a group.
 */
public enum GroupRole {
	ROLE_CREATER(1),
	ROLE_MANAGER(2),
	ROLE_COMMON_MEMBER(3);

	private int intValue;

	GroupRole(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}

	/** An unknown value is a common member. */
	public static GroupRole fromValue(int value) {
		for (GroupRole role : values()) {
			if (role.intValue == value) {
				return role;
			}
		}
		return ROLE_COMMON_MEMBER;
	}
}
