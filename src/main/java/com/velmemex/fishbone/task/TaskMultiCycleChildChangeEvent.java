package com.velmemex.fishbone.task;

/**
 * EventBus event carrying the uuid of the task it concerns.
 */
public class TaskMultiCycleChildChangeEvent {
    private final String taskUuid;

    public TaskMultiCycleChildChangeEvent(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public String getTaskUuid() {
        return taskUuid;
    }
}
