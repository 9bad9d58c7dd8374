/*
 * Handles the create-group reply: on success it opens the new group's chat in MsgFragment, and on
 * failure it shows an error.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;

import app.common.CommonUtils;
import app.protocol.ChatTargetType;

class CreateResultHandler implements Handler.Callback
{
    final DiscussGrpCreateFragment fragment;

    CreateResultHandler(DiscussGrpCreateFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Loading is closed before branching, so both outcomes clear it.
        fragment.closeLoadingOperate();

        if (msg.what == 0)
        {
            // On success msg.obj carries the new group id, which becomes the chat's uuid alongside
            // the GROUP_NORMAL type.
            String grpId = (String) msg.obj;
            fragment.hideKey();
            Bundle bundle = new Bundle();
            bundle.putString("uuid", grpId);
            bundle.putString("fragment_name", fragment.getTag());
            // The keys and tag match the single-person path in CreateConfirmClickListener, so
            // MsgFragment is opened the same way for both.
            bundle.putBoolean("IS_REMOVE", true);
            bundle.putInt("type", ChatTargetType.GROUP_NORMAL.getInt());
            fragment.baseActivity.showFragment(MsgFragment.class, "MSG_FRAGMENT", true, bundle);
        }
        else
        {
            // On failure msg.obj is cast to String and shown through showFailure with the
            // group_create_fail text.
            String str = (String) msg.obj;
            CommonUtils.showFailure(str, R.string.group_create_fail);
        }
        return true;
    }
}
