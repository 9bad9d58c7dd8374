package com.velmemex.fishbone.report;

/**
 * Posted on the EventBus when a report was created ("" as id) or changed (its id).
 */
public class ReportChangeEvent {
    private final String reportId;

    public ReportChangeEvent(String reportId) {
        this.reportId = reportId;
    }

    public String getReportId() {
        return reportId;
    }
}
