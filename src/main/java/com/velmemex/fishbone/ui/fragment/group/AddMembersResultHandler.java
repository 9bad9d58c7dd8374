/*
 * Handles the reply to an add-members request for DiscussGrpInfoFragment, holding the member list
 * that was sent so a success can add it to the view.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import java.util.List;

import app.common.CommonUtils;

class AddMembersResultHandler implements Handler.Callback
{
    final List members;

    final DiscussGrpInfoFragment fragment;

    AddMembersResultHandler(DiscussGrpInfoFragment fragment, List members)
    {
        this.fragment = fragment;
        this.members = members;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Loading is closed first, whatever the outcome.
        fragment.closeLoadingOperate();
        if (msg.what == 0)
        {
            fragment.addNewMembersToGView(members);
        }
        else
        {
            // On failure msg.obj must be a String or null, or the cast throws; it is shown through
            // showError with the group_addmember_fail text.
            String str = (String) msg.obj;
            CommonUtils.showError(str, R.string.group_addmember_fail);
        }
        return true;
    }
}
