/*
 * A long press on a member cell sets mIsDeleteVisible on the fragment and redraws the grid, but
 * only for items of type 1 or 4.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.View;

class MemberItemLongClickListener implements View.OnLongClickListener
{
    final int position;

    final GroupMemberAdapter adapter;

    MemberItemLongClickListener(GroupMemberAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v)
    {
        GroupMemberItem item = adapter.getItemAt(position);
        // 当前为普通成员或者creator有权限
        if (item.type == 1
                || item.type == 4)
        {
            adapter.fragment.mIsDeleteVisible = true;
            adapter.notifyDataSetChanged();
        }
        // True is returned for every type, so the long press is consumed even when nothing
        // changes.
        return true;
    }
}
