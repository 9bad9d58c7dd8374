package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the detail screen's list replies to the screen.
 */
class CallBackHandler implements Handler.Callback {
    final CrmDetailBase fragment;

    CallBackHandler(CrmDetailBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.handleCallback(msg);
        return true;
    }
}
