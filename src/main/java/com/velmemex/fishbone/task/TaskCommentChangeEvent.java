package com.velmemex.fishbone.task;

/**
 * Posted after a comment was added to a task; the screens showing that task reload its comments.
 */
public class TaskCommentChangeEvent {
    private final String taskUuid;

    public TaskCommentChangeEvent(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public String getTaskId() {
        return taskUuid;
    }

    public String getTaskUuid() {
        return taskUuid;
    }
}
