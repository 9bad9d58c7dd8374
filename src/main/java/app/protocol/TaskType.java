package app.protocol;

/**
 * A task's kind, the "group_type" the server keeps (sent as 0/1/3/5 when a task is created or
 * edited): one or several managers, recurring or not, and the child tasks made from them.
 */
public enum TaskType {
	NORMAL(0),
	CYCLE(1),
	CYCLE_CHILD(2),
	MULTI_MGR(3),
	MULTI_MGR_CHILD(4),
	MULTI_MGR_CYCLE(5),
	MULIT_MGR_CHILD_CYCLE(6),
	MULIT_MGR_CHILD_CYCLE_CHILD(7);

	private int intValue;

	TaskType(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}

	/** An unknown value is a normal task. */
	public static TaskType fromValue(int value) {
		for (TaskType type : values()) {
			if (type.intValue == value) {
				return type;
			}
		}
		return NORMAL;
	}
}
