/*
 * One cell of the group member grid: a person plus a type code, 1 to 4, that
 * MemberItemClickListener maps to an action.
 */
package com.velmemex.fishbone.ui.fragment.group;

import com.velmemex.fishbone.contact.Person;

public class GroupMemberItem
{
    final DiscussGrpInfoFragment fragment;

    public Person contact;

    public int type;

    GroupMemberItem(DiscussGrpInfoFragment fragment, Person con, int type)
    {
        this.fragment = fragment;
        this.contact = con;
        this.type = type;
    }
}
