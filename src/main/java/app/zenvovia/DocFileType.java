package app.zenvovia;

/**
 * Which document list a document or folder belongs to; the value travels in the "file_type"
 * argument of ZenvoViaFragment.
 */
public enum DocFileType {
    UNKONW(0),
    MY_FILE(1),
    SHARE_FILE(2),
    COMPANY_FILE(3);

    private final int value;

    DocFileType(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }

    public static DocFileType fromValue(int value) {
        for (DocFileType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKONW;
    }
}
