/*
 * Holds one work report, filled mostly by ReportRequest.parseReport through plain getters and
 * setters. isReviewed groups the reviewed statuses, and getPeriodTitle reuses the name.
 */
package com.velmemex.fishbone.report;

import com.velmemex.fishbone.contact.Person;

import java.util.Date;

/**
 * 工作汇报: one person's daily, weekly or monthly report.
 */
public class Report {
    private String id;
    private String name;
    private String cycle;
    private String summary;
    private String addition;
    private Person creator;
    private Date startDate;
    private Date endDate;
    /**
     * A new Report starts as CREATED, weekly and written by hand until parsed values replace these
     * three defaults.
     */
    private ReportStatus status = ReportStatus.CREATED;
    private ReportType reportType = ReportType.TYPE_WEEK;
    private BuildType buildType = BuildType.MANUAL;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCycle() { return cycle; }
    public void setCycle(String cycle) { this.cycle = cycle; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getAddition() { return addition; }
    public void setAddition(String addition) { this.addition = addition; }
    public Person getCreator() { return creator; }
    public void setCreator(Person creator) { this.creator = creator; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public ReportStatus getStatus() { return status; }
    public void setStatus(ReportStatus status) { this.status = status; }
    public ReportType getReportType() { return reportType; }
    public void setReportType(ReportType reportType) { this.reportType = reportType; }
    public BuildType getBuildType() { return buildType; }
    public void setBuildType(BuildType buildType) { this.buildType = buildType; }

    /** The period as the list shows it for daily and monthly reports: the report's name. */
    public String getPeriodTitle() {
        // The title is not formatted from the dates, and a null name gives null.
        return name;
    }

    /**
     * Returns true for status values 3, 4 and 5, and false for CREATED and the two UNREVIEWED
     * states. A report reviewed before it was summarised or supplemented still counts as reviewed.
     */
    public boolean isReviewed() {
        return status == ReportStatus.REVIEWED || status == ReportStatus.REVIEWED_UNSUMMARIZED
                || status == ReportStatus.REVIEWED_UNSUPPLEMENT;
    }
}
