/*
 * Click handler for one member grid cell, bound to a fixed position; the item's type picks the
 * adapter action, then the fragment's hideKey is called and the grid is redrawn.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.View;

class MemberItemClickListener implements View.OnClickListener
{
    final int position;

    final GroupMemberAdapter adapter;

    MemberItemClickListener(GroupMemberAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // The item is read at click time, so it is whatever sits at that position now, not when
        // the listener was made.
        GroupMemberItem item = adapter.getItemAt(position);
        switch (item.type)
        {
            case 1:
                adapter.onItemClick(position);
                break;
            case 2:
                adapter.operateClickAdd();
                break;
            case 3:
                adapter.toggleDeleteMode();
                break;
            case 4:
                adapter.openUserInfo(position);
                break;
            // Any other type does nothing, but it still hides the key and redraws.
            default:
                break;
        }
        adapter.fragment.hideKey();
        adapter.notifyDataSetChanged();
    }
}
