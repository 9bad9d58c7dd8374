package com.velmemex.fishbone.ui.fragment.finance;

/** The reply to a submitted application, handled as ApplyResultCallback handles the borrowing's. */
class ContactLongClickListener extends ApplyResultCallback {

    ContactLongClickListener(FinancePurchaseApplyFragment fragment) {
        super(fragment);
    }
}
