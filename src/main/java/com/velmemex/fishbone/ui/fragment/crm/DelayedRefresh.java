package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;

import app.common.MediaCapture;
import app.util.DelayedTask;

/**
 * After the card photo was taken: opens the card scan form with the photo.
 */
class DelayedRefresh extends DelayedTask {
    final CrmCustomerFragment fragment;

    DelayedRefresh(CrmCustomerFragment fragment, long delay) {
        super(delay);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        Bundle args = new Bundle();
        args.putString("PATH", MediaCapture.capturePath);
        args.putString("fragment_name", fragment.getTag());
        fragment.baseActivity.startFragment(CrmVCardFragment.class, "FRAGMENT_CRM_CUSTOMER_2_CRM_V_CARD", true, args);
    }
}
