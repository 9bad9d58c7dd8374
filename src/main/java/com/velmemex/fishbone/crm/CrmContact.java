/*
 * Plain data holder in which each field has a getter and setter, plus alias getters. Several
 * aliases read the same field, so lastUpDate, tel, lastComment and manager each have more than one
 * way in.
 */
package com.velmemex.fishbone.crm;

import com.velmemex.fishbone.contact.Person;

/**
 * A CRM contact: a customer's person, with the staff who created and manage it.
 */
public class CrmContact extends Person {
    /**
     * Contact channels are free strings stored as given, with no format check.
     */
    private String mobile;
    private String address;
    private String tel;
    private String email;
    private String jobName;
    private String fax;
    private String qq;
    private String wechat;
    /**
     * Stored as a long; 0 when never set.
     */
    private long birthday;
    /**
     * Read by getLastUpDate, getLastUpdateDate and getLastModifiedTime, and written by both
     * setLastUpDate and setLastUpdateDate, so all of them share one value.
     */
    private long lastUpDate;
    private String lastComment;
    /**
     * Creator and manager are separate references, each null until set.
     */
    private Person creator;
    private Person manager;
    /**
     * The customer this contact belongs to; null until setCustomer is called, and setting it does
     * not add the contact to that customer's list.
     */
    private CrmCustomer customer;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public long getLastUpDate() {
        return lastUpDate;
    }

    public void setLastUpDate(long lastUpDate) {
        this.lastUpDate = lastUpDate;
    }

    public String getLastComment() {
        return lastComment;
    }

    public void setLastComment(String lastComment) {
        this.lastComment = lastComment;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person creator) {
        this.creator = creator;
    }

    public Person getManager() {
        return manager;
    }

    public void setManager(Person manager) {
        this.manager = manager;
    }

    public CrmCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(CrmCustomer customer) {
        this.customer = customer;
    }

    /** The contact's uuid, as the selection adapters key it. */
    public String getContactId() {
        return getUuid();
    }

    public long getLastUpdateDate() {
        return lastUpDate;
    }

    /**
     * Alias of setLastUpDate that writes the same field.
     */
    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpDate = lastUpdateDate;
    }

    /** The line shown under a list row: the last comment. */
    public String getRemark() {
        return lastComment;
    }

    /**
     * Returns the landline tel field, not mobile.
     */
    public String getPhone() {
        return tel;
    }

    public long getLastModifiedTime() {
        return lastUpDate;
    }
    /** The staff member shown beside the contact in lists: its manager. */
    public Person getPerson() {
        return manager;
    }
}
