package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;

/**
 * The approval processes for a new application, handed to ApplyFragment.getProcessFromApply.
 */
class PaymentHandlerCallback implements Handler.Callback {
    final FinancePaymentApplyFragment fragment;

    PaymentHandlerCallback(FinancePaymentApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return fragment.getProcessFromApply(msg);
    }
}
