/*
 * Holds a task's name, a ProcessGroupKind form and an untyped attachment list, each assigned only
 * through setters.
 */
package app.workflow;

import java.util.ArrayList;

public class WorkflowTask {

    private String name;

    private ProcessGroupKind form;

    private ArrayList attachments;

    public void setName(String name) {
        this.name = name;
    }

    public void setForm(ProcessGroupKind form) {
        this.form = form;
    }

    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }
}
