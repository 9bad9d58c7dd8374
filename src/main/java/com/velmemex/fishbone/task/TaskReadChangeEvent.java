package com.velmemex.fishbone.task;

/**
 * Posted when a task (READ_SINGLE, its uuid) was read.
 */
public class TaskReadChangeEvent {
    private final String taskUuid;
    private final ReadMode readType;

    public TaskReadChangeEvent(String taskUuid, ReadMode readType) {
        this.taskUuid = taskUuid;
        this.readType = readType;
    }

    public String getTaskUuid() {
        return taskUuid;
    }

    public ReadMode getReadType() {
        return readType;
    }
}
