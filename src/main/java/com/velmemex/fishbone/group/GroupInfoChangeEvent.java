/*
 * Carries which group changed and what kind of change it was. Both values are set once in the
 * constructor, and the class has no setters.
 */
package com.velmemex.fishbone.group;

public class GroupInfoChangeEvent {
    private GroupChangeType changeType;
    private String groupId;

    public GroupInfoChangeEvent(String groupId, GroupChangeType changeType) {
        this.groupId = groupId;
        this.changeType = changeType;
    }

    public GroupChangeType getChangeType() {
        return changeType;
    }

    public String getGroupId() {
        return groupId;
    }
}
