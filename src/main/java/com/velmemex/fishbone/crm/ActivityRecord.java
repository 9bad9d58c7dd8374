package com.velmemex.fishbone.crm;

import com.velmemex.fishbone.contact.Person;

/**
 * One entry of a contact's share list: who it was shared with, and when.
 */
public class ActivityRecord {
    private Person person;
    private long createDate;

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
    /** The person the contact was shared with. */
    public Person getContact() {
        return person;
    }

    public long getTime() {
        return createDate;
    }
}
