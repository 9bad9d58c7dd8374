/*
 * Holds a workflow state's identity, status, label, visibility and enabled flags, timeout,
 * priority and a ProcessStepKind callback. Only visibility and status can be read back here; the
 * other fields have setters only.
 */
package app.workflow;

public class WorkflowState{

	private String uuid;

	private String name;

	private String status;

	private String label;

	/**
	 * Both flags default to false, so a state stays hidden and disabled until setVisible(true) and
	 * setEnabled(true) are called.
	 */
	private boolean visible;
	private boolean enabled;

	private int timeout;

	private int priority;

	private ProcessStepKind callback;

	public boolean isVisible() {
		return visible;
	}

	public void setCallback(ProcessStepKind callback) {
		this.callback = callback;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

    public String getStatus() {
        return status;
    }

    public void setUuid(String uuid){
		this.uuid = uuid;
	}

	public void setName(String name){
		this.name = name;
	}
}
