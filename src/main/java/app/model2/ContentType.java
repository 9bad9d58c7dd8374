package app.model2;

/**
 * 评论内容的格式 (request field "content_type"): plain text.
 */
public enum ContentType {
    CONTENT_TYPE_SIMPLE(0);

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }
}
