package com.velmemex.fishbone.task;

/**
 * EventBus event carrying the uuid of the task it concerns.
 */
public class TaskCmmtNotifyPushEvent {
    private final String taskUuid;

    public TaskCmmtNotifyPushEvent(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public String getTaskUuid() {
        return taskUuid;
    }
}
