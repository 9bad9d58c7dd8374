package com.velmemex.fishbone.crm;

import app.filter.model.TreeFilter;

/**
 * A CRM label: one customer level or status. Its type is the module it belongs to
 * ("CUSTOMER_LEVEL" or "CUSTOMER_STATUS"); its label id is its uuid.
 */
public class CrmItem extends TreeFilter {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabelType() {
        return type;
    }

    public String getLabelId() {
        return getUuid();
    }

    public void setLabelId(String labelId) {
        setUuid(labelId);
    }
}
