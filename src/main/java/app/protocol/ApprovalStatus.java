package app.protocol;

/**
 * State of an application ("status"): waiting, agreed, rejected, reviewed or revoked. The code is
 * the text of the number.
 */
public enum ApprovalStatus {
	TYPE_UNKNOWN(0),
	TYPE_WAITING(1),
	TYPE_AGREE(2),
	TYPE_DISAGREE(3),
	TYPE_REVIEW(4),
	TYPE_REVOKE(5);

	private int intValue;

	ApprovalStatus(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}

	public String getCode() {
		return String.valueOf(intValue);
	}

	public static ApprovalStatus fromCode(String code) {
		for (ApprovalStatus status : values()) {
			if (status.getCode().equals(code)) {
				return status;
			}
		}
		return TYPE_UNKNOWN;
	}
}
