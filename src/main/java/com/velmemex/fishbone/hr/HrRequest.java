package com.velmemex.fishbone.hr;

import java.util.Date;

import app.protocol.ApprovalStatus;
import app.protocol.UrgencyType;

/**
 * One HR application (leave and the like) as the approval lists show it: who applied, who
 * created it and when, its title, urgency and approval status.
 */
public class HrRequest {

    private String personId;
    private String creatorId;
    private String title;
    private Date date;
    private Date createTime;
    private UrgencyType urgency;
    private ApprovalStatus status;

    public String getPersonId() {
        return personId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public UrgencyType getUrgency() {
        return urgency;
    }

    public ApprovalStatus getStatus() {
        return status;
    }
}
