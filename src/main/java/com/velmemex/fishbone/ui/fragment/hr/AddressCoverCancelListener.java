package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;

/**
 * The leave form's process list: handed to the base form, which selects the first process.
 */
class AddressCoverCancelListener implements Handler.Callback {
    final LeaveApplyFragment fragment;

    AddressCoverCancelListener(LeaveApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(com.velmemex.fishbone.R.id.apply_loading);
        return fragment.getProcessFromApply(msg);
    }
}
