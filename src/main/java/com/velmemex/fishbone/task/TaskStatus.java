package com.velmemex.fishbone.task;

/**
 * 任务状态. The server sends the status as a string ("0".."6") in tk_base.status; changes are sent
 * back with getValue().
 */
public enum TaskStatus {
    TASK_STATUS_WAITING("0"),        // 待处理
    TASK_STATUS_RUNNING("1"),        // 进行中
    TASK_STATUS_WAITING_AGREE("2"),  // 待审核（完成申请）
    TASK_STATUS_POSTPONE("3"),       // 已暂缓
    TASK_STATUS_FINISH("4"),         // 已完成
    TASK_STATUS_FINISH_DELAY("5"),   // 超期完成
    TASK_STATUS_CANCEL("6");         // 已取消

    private final String value;

    TaskStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * An unknown or missing value reads as running.
     */
    public static TaskStatus fromString(String value) {
        for (TaskStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return TASK_STATUS_RUNNING;
    }

    public static TaskStatus fromValue(String value) {
        return fromString(value);
    }
}
