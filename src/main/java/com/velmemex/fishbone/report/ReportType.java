package com.velmemex.fishbone.report;

/**
 * 汇报周期: 日报、周报、月报. The int is the period index of the create screen, the string the
 * server's "type".
 */
public enum ReportType {
    TYPE_DAY(0, "DAY"),
    TYPE_WEEK(1, "WEEK"),
    TYPE_MONTH(2, "MONTH");

    private final int value;
    private final String text;

    ReportType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getInt() {
        return value;
    }

    public String getString() {
        return text;
    }

    public static ReportType fromInt(int value) {
        for (ReportType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_WEEK;
    }

    /** An unknown or null type counts as a weekly report. */
    public static ReportType fromValue(String value) {
        for (ReportType type : values()) {
            if (type.text.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return TYPE_WEEK;
    }
}
