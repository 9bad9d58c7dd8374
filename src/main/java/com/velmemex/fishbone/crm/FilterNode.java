package com.velmemex.fishbone.crm;

import app.filter.model.TreeFilter;

/**
 * An industry in the industry tree: its id and the id of its parent ("0" for the top level).
 */
public class FilterNode extends TreeFilter {
    private String id;
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
