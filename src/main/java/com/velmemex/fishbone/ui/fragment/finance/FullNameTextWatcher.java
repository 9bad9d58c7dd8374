package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

/**
 * The approval processes for a new application, handed to ApplyFragment.getProcessFromApply.
 */
class FullNameTextWatcher implements Handler.Callback {
    final FinanceDailyApplyFragment fragment;

    FullNameTextWatcher(FinanceDailyApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return fragment.getProcessFromApply(msg);
    }
}
