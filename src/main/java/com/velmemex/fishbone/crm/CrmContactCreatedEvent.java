package com.velmemex.fishbone.crm;

import com.alibaba.fastjson.JSONObject;

/**
 * Posted on EventBus when a CRM contact was created, with the server's contact object.
 */
public class CrmContactCreatedEvent {
    private JSONObject contact;

    public JSONObject getContact() {
        return contact;
    }

    public void setContact(JSONObject contact) {
        this.contact = contact;
    }
}
