/*
 * Forwards every message to FillSignApplyFragment.getProcessFromApply and returns that method's
 * result as whether the message was handled.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;

class FillSignApplyHandler implements Handler.Callback {

    FillSignApplyHandler(FillSignApplyFragment fragment) {
        fillSignApplyFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return fillSignApplyFragment.getProcessFromApply(msg);
    }

    final FillSignApplyFragment fillSignApplyFragment;
}
