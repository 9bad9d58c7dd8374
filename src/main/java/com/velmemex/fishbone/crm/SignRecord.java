/*
 * Plain holder for one visit sign-in record, filled through its setters and read back through the
 * matching getters. Every field starts null and is only changed by its setter, so any getter can
 * return null.
 */
package com.velmemex.fishbone.crm;

import com.velmemex.fishbone.contact.Person;

import java.util.Date;
import java.util.List;

import app.location.LocationData;

/**
 * A CRM visit sign-in: where and when, by whom, the customer and contacts visited, the note and
 * the photos.
 */
public class SignRecord {
    private String uuid;
    private String summary;
    private Date createDate;
    private LocationData location;
    /**
     * A raw List, so this class does not fix the element type; callers must agree on what they put
     * in and cast when reading.
     */
    private List contacts;
    private CrmCustomer customer;
    private Person creator;
    /**
     * Also a raw List; nothing here checks what the elements are.
     */
    private List adjuncts;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public LocationData getLocation() {
        return location;
    }

    public void setLocation(LocationData location) {
        this.location = location;
    }

    public List getContacts() {
        return contacts;
    }

    public void setContacts(List contacts) {
        this.contacts = contacts;
    }

    public CrmCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(CrmCustomer customer) {
        this.customer = customer;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person creator) {
        this.creator = creator;
    }

    public List getAdjuncts() {
        return adjuncts;
    }

    public void setAdjuncts(List adjuncts) {
        this.adjuncts = adjuncts;
    }
}
