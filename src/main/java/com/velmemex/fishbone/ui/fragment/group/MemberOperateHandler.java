/*
 * Handles the reply to a member removal made from the grid, holding the adapter and the item
 * position the request concerns.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;

class MemberOperateHandler implements Handler.Callback
{
    final int position;

    final GroupMemberAdapter adapter;

    MemberOperateHandler(GroupMemberAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        adapter.fragment.closeLoadingOperate();
        if (msg.what == 0)
        {
            // On success the item at the position captured when the request was made is removed.
            adapter.removeItem(position);
        }
        else
        {
            // On failure msg.obj is cast to String and shown through showError with the
            // group_delmember_fail text.
            String str = (String) msg.obj;
            CommonUtils.showError(str, R.string.group_delmember_fail);
        }
        return true;
    }
}
