package com.velmemex.fishbone.ui.fragment.finance;

/** The reply to a submitted application, handled as ApplyResultCallback handles the borrowing's. */
class ApplyHandlerCallback extends ApplyResultCallback {

    ApplyHandlerCallback(FinancePaymentApplyFragment fragment) {
        super(fragment);
    }
}
