package com.velmemex.fishbone.finance;

import app.common.CommonUtils;
import app.protocol.ApprovalStatus;
import app.protocol.UrgeLevel;
import app.protocol.UrgencyType;

import java.util.Date;

/**
 * One finance application in the approval lists, filled by FinanceManager.parseApply. The
 * subclass picked by AdminPwdHandler.createItem tells the application types apart.
 */
public class FinanceBaseItem {
    private ApplyProcessType processType;
    private String uuid;
    private String applyUserId;
    private Date createDate;
    private ApprovalStatus status;
    private UrgencyType urgent;
    private UrgeLevel urge;
    private double expenseTotalNum;

    public void setProcessType(ApplyProcessType processType) {
        this.processType = processType;
    }

    public ApplyProcessType getProcessType() {
        return processType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getPersonId() {
        return applyUserId;
    }

    public String getCreatorId() {
        return applyUserId;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getDate() {
        return createDate;
    }

    public Date getCreateTime() {
        return createDate;
    }

    public void setStatus(ApprovalStatus status) {
        this.status = status;
    }

    public ApprovalStatus getStatus() {
        return status;
    }

    public void setUrgent(UrgencyType urgent) {
        this.urgent = urgent;
    }

    public UrgencyType getUrgency() {
        return urgent;
    }

    public void setUrge(UrgeLevel urge) {
        this.urge = urge;
    }

    public void setExpenseTotalNum(double expenseTotalNum) {
        this.expenseTotalNum = expenseTotalNum;
    }

    public double getMoney() {
        return expenseTotalNum;
    }

    /** The type name the server gave, e.g. 日常报销; the list shows it as the row title. */
    public String getName() {
        return processType == null ? "" : processType.getName();
    }

    public String getTitle() {
        return getName();
    }

    /** The preview line of a row: the amount applied for. */
    public String getContent() {
        return "金额: " + CommonUtils.formatAmount(expenseTotalNum) + "元";
    }
}
