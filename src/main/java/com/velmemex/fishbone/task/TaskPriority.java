/*
 * Maps the server's tk_priority numbers to constants and back. fromValue and fromInt do the same
 * search, and getValue and getInt return the same number.
 */
package com.velmemex.fishbone.task;

/**
 * 任务优先级 (tk_priority): 0 普通, 1 重要, 3 紧急. TASK_PRIORITY_LEVEL_MAX stands for "nothing
 * picked".
 */
public enum TaskPriority {
    TASK_PRIORITY_LEVEL0(0),
    TASK_PRIORITY_LEVEL1(1),
    TASK_PRIORITY_LEVEL3(3),
    /**
     * Holds 4, which fromValue returns only when the server sends 4 itself.
     */
    TASK_PRIORITY_LEVEL_MAX(4);

    private final int value;

    TaskPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getInt() {
        return value;
    }

    /**
     * An unknown value reads as LEVEL0.
     */
    public static TaskPriority fromValue(int value) {
        // Linear search over the four constants; the values are distinct, so at most one matches.
        for (TaskPriority priority : values()) {
            if (priority.value == value) {
                return priority;
            }
        }
        // Any value without a constant, such as 2 or -1, falls back here.
        return TASK_PRIORITY_LEVEL0;
    }

    public static TaskPriority fromInt(int value) {
        return fromValue(value);
    }
}
