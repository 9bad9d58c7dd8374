package app.workflow;

/**
 * The kind of a finance approval step (the step's "type"), kept as the code the server sends.
 */
public final class ProcessStepKind {

    private final String code;

    private ProcessStepKind(String code) {
        this.code = code;
    }

    public static ProcessStepKind fromCode(String code) {
        return new ProcessStepKind(code);
    }
}
