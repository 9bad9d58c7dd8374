package com.velmemex.fishbone.report;

/**
 * 汇报生成方式 (server field "build_type"): written by hand, or built from the period's tasks.
 */
public enum BuildType {
    MANUAL(0),
    AUTO(1);

    private final int value;

    BuildType(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }

    public static BuildType fromValue(int value) {
        return value == AUTO.value ? AUTO : MANUAL;
    }
}
