package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

/**
 * The approval processes for a new application, handed to ApplyFragment.getProcessFromApply.
 */
class ApplyInitCallback implements Handler.Callback {
    final FinancePurchaseApplyFragment fragment;

    ApplyInitCallback(FinancePurchaseApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return fragment.getProcessFromApply(msg);
    }
}
