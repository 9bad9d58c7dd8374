package com.velmemex.fishbone.task;

/**
 * EventBus event carrying the uuid of the task it concerns.
 */
public class TaskDetailChangeEvent {
    private final String taskUuid;

    public TaskDetailChangeEvent(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public String getTaskId() {
        return taskUuid;
    }
}
