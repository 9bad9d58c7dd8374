package attendance;

/**
 * The status of one sign-in or sign-out as the server sends it in "status": 0 in time, 1 late or
 * early, 2 on leave. Codes without a member here come back from fromCode as null.
 */
public enum SignStatus {
    TYPE_NORMAL(0),
    TYPE_LEAVE(2);

    private final int code;

    SignStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static SignStatus fromCode(int code) {
        for (SignStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return null;
    }
}
