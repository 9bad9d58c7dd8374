package app.workflow;

/**
 * The kind of a finance approval group (the group's "type"), kept as the code the server sends.
 */
public final class ProcessGroupKind {

    private final String code;

    private ProcessGroupKind(String code) {
        this.code = code;
    }

    public static ProcessGroupKind fromCode(String code) {
        return new ProcessGroupKind(code);
    }
}
