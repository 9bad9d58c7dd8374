/*
 * Orders member items by their contacts' search names, using String.compareTo, which compares by
 * char code and is case-sensitive.
 */
package com.velmemex.fishbone.ui.fragment.group;

import java.util.Comparator;

class MemberNameComparator implements Comparator<GroupMemberItem>
{
    final DiscussGrpInfoFragment fragment;

    MemberNameComparator(DiscussGrpInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int compare(GroupMemberItem o1, GroupMemberItem o2)
    {
        // A null contact or null search name throws NullPointerException.
        return o1.contact.getSearchName().compareTo(o2.contact.getSearchName());
    }
}
