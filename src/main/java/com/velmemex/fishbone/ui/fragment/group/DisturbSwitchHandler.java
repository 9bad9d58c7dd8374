/*
 * Receives the result of a do-not-disturb change; a zero code is silent, and any other code shows
 * the group_set_fail toast.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

class DisturbSwitchHandler implements Handler.Callback
{
    final DisturbSwitchListener listener;

    DisturbSwitchHandler(DisturbSwitchListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what != 0)
            ToastUtil.showShortToast(R.string.group_set_fail);
        // Returning true marks every message as handled.
        return true;
    }

}
