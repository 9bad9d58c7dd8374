/*
 * Holds a workflow item's name and code, set only through setters.
 */
package app.workflow;

public class WorkflowItem {

    private String name;

    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
