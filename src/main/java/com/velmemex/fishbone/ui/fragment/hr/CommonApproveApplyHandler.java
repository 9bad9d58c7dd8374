/*
 * Forwards every message to CommonApproveApplyFragment.getProcessFromApply and returns that
 * method's result as whether the message was handled.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;

class CommonApproveApplyHandler implements Handler.Callback {

    CommonApproveApplyHandler(CommonApproveApplyFragment fragment) {
        approveFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return approveFragment.getProcessFromApply(msg);
    }

    final CommonApproveApplyFragment approveFragment;
}
