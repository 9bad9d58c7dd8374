package com.velmemex.fishbone.hr;

import java.util.Date;

import app.protocol.ApprovalStatus;
import app.protocol.UrgencyType;

/**
 * One HR application (leave and the like) as the approval lists show it: who applied, who
 * created it and when, its title, urgency and approval status.
 */
public class HrRequest {

    /** The application's id and its ApplyType code (1 leave, 12 common approval, 13 fill-sign). */
    private String uuid;
    private int type;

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

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    /** Reads one entry of the hr/apply_by_me and hr/charge_by_me lists. */
    public static HrRequest fromJson(com.alibaba.fastjson.JSONObject json) {
        HrRequest request = new HrRequest();
        request.uuid = json.getString("uuid");
        request.type = json.getIntValue("type");
        request.personId = json.getString("user_id");
        request.creatorId = json.getString("creator_id");
        request.title = json.getString("title");
        request.date = json.getDate("date");
        request.createTime = json.getDate("create_time");
        request.urgency = UrgencyType.fromValue(json.getIntValue("urgent"));
        request.status = ApprovalStatus.fromCode(json.getString("status"));
        return request;
    }
}
