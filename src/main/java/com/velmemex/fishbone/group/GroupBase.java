/*
 * Base model for a chat group holding owner, name, avatar, mute flag, state and a member set.
 * Members live in a map keyed by each Person's uuid, so adding a person whose uuid is already
 * present replaces the earlier entry. Removal also matches by uuid, and new groups start in
 * STATE_EXIST.
 */
package com.velmemex.fishbone.group;

import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupBase extends BaseEntity {

    private Person owner;
    private String groupName;
    private String headIcon;
    private boolean muted;
    private GroupState state = GroupState.STATE_EXIST;
    /**
     * Maps uuid to Person; at most one entry per uuid.
     */
    private Map members = new HashMap();

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public void setState(GroupState state) {
        this.state = state;
    }

    public String getGroupName() {

        return groupName;
    }

    public void setHeadIcon(String userImg) {
        this.headIcon = userImg;
    }

    /**
     * Default group drawable; subclasses such as GroupListItem override it.
     */
    public int getIconResId() {
        return R.drawable.default_group;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public GroupState getState() {
        return state;
    }

    /**
     * Builds a new list on each call, so changing the result does not alter the group; the order
     * follows the HashMap and is not stable.
     */
    public ArrayList getMembers() {
        return new ArrayList(members.values());
    }

    /**
     * A null list is ignored; each element must be a Person, and a uuid that is not present is
     * simply skipped.
     */
    public void removeMembers(ArrayList list) {
        if (list == null)
            return;

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Person person = (Person) iterator.next();
            members.remove(person.getUuid());
        }
    }

    /**
     * A null person is ignored; an existing member with the same uuid is replaced.
     */
    public void addMember(Person m) {
        if (m == null)
            return;

        members.put(m.getUuid(), m);
    }

    /**
     * Each element must be a Person; if two entries share a uuid, the later one wins.
     */
    public void addMembers(List list) {
        if (list == null)
            return;

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Person p = (Person) iterator.next();
            members.put(p.getUuid(), p);
        }
    }

}
