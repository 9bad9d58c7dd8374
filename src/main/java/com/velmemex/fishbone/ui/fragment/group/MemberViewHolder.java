/*
 * Holds the avatar, name and icon views of one member grid cell for GroupMemberAdapter; the three
 * view fields start null until they are assigned.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.libary.CircleImageView;

class MemberViewHolder
{
    final GroupMemberAdapter adapter;

    CircleImageView avatar;

    TextView nameText;

    ImageView icon;

    MemberViewHolder(GroupMemberAdapter adapter)
    {
        this.adapter = adapter;
    }
}
