package com.velmemex.fishbone.report;

/**
 * 汇报状态 (server field "status_em"): created, then summarised or supplemented, and reviewed.
 */
public enum ReportStatus {
    CREATED(0),
    UNREVIEWED_SUMMARIZED(1),
    UNREVIEWED_SUPPLEMENT(2),
    REVIEWED_UNSUMMARIZED(3),
    REVIEWED_UNSUPPLEMENT(4),
    REVIEWED(5);

    private final int value;

    ReportStatus(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }

    /** An unknown value counts as CREATED. */
    public static ReportStatus fromValue(int value) {
        for (ReportStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return CREATED;
    }
}
