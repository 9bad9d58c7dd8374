/*
 * Handles the dissolve-group reply for DiscussGrpInfoFragment: loading is closed, then a zero code
 * leaves the screen through popSelf and any nonzero code shows a short failure toast.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

class DissolveResultHandler implements Handler.Callback
{
    final DiscussGrpInfoFragment fragment;

    DissolveResultHandler(DiscussGrpInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        fragment.closeLoadingOperate();
        if (msg.what == 0)
        {
            fragment.popSelf();
        }
        else
            ToastUtil.showShortToast(R.string.group_delete_fail);

        return true;
    }
}
