/*
 * Describes one department row for GroupListAdapter: a uuid used when opening or deleting the
 * department, and a display name that the adapter reads straight from the field.
 */
package com.velmemex.fishbone.ui.adapter;

public class GroupEntry {
    private String uuid;
    String name;
    final GroupListAdapter owner;
    public GroupEntry(GroupListAdapter owner) {
        this.owner = owner;
    }

    public String getUuid() {
        return uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
