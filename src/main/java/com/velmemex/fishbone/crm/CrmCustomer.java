/*
 * Plain data holder for a customer, with alias getters for list rows. Partners and contacts are
 * lists created empty with the object and grown through addPartner and addContact; the other
 * fields start at Java defaults (null, 0 or false) until their setters run.
 */
package com.velmemex.fishbone.crm;

import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.contact.Person;

import java.util.ArrayList;

import app.location.LocationData;

/**
 * A CRM customer: names, place, level and status, its staff (creator, manager, partners), its
 * contacts and visits.
 */
public class CrmCustomer extends BaseEntity {
    private String fullName;
    private long createDate;
    private Person creator;
    private Person manager;
    /**
     * Raw ArrayList, never null; getPartners hands out this same list, so changes made through it
     * show in the customer.
     */
    private ArrayList partners = new ArrayList();
    /**
     * false until setFollowed is called.
     */
    private boolean followed;
    /**
     * Like partners, never null and shared with callers of getContacts; addContact appends without
     * checking for duplicates, so adding a contact twice lists it twice.
     */
    private ArrayList contacts = new ArrayList();
    /**
     * null until setLocation.
     */
    private LocationData location;
    /**
     * Read by getLastUpDate and getLastModifiedTime, so both return the same value; 0 when never
     * set.
     */
    private long lastUpDate;
    private String lastComment;
    private long lastVisitDate;
    /**
     * Count held as given; 0 before setVisitTimes.
     */
    private int visitTimes;
    /**
     * Each name is stored beside its id with separate setters, so nothing keeps a name and its id
     * in step; getTag shows statusName.
     */
    private String statusName;
    private String statusId;
    private String levelName;
    private String levelId;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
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

    /**
     * No setter exists for this list, so it only changes through addPartner or through the
     * returned list itself.
     */
    public ArrayList getPartners() {
        return partners;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public ArrayList getContacts() {
        return contacts;
    }

    public LocationData getLocation() {
        return location;
    }

    public void setLocation(LocationData location) {
        this.location = location;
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

    public long getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitDate(long lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public int getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(int visitTimes) {
        this.visitTimes = visitTimes;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void addPartner(Person partner) {
        // No null or duplicate check, so a partner added twice appears twice.
        partners.add(partner);
    }

    public void addContact(CrmContact contact) {
        contacts.add(contact);
    }

    /** The staff member shown beside the customer in lists: its manager. */
    public Person getPerson() {
        return manager;
    }

    /** The label shown on a list row: the customer's status. */
    public String getTag() {
        return statusName;
    }

    /** The line shown under a list row: the last comment. */
    public String getSummary() {
        return lastComment;
    }

    /**
     * Same value as getLastUpDate.
     */
    public long getLastModifiedTime() {
        return lastUpDate;
    }
}
