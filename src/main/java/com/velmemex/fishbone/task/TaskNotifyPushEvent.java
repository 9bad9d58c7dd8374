package com.velmemex.fishbone.task;

/**
 * EventBus event carrying the uuid of the task it concerns.
 */
public class TaskNotifyPushEvent {
    private final String taskUuid;

    public TaskNotifyPushEvent(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public String getTaskUuid() {
        return taskUuid;
    }
}
