/*
 * Closes the partner list screen when the back control is tapped, by having the fragment pop
 * itself.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

/**
 * Back closes the partner list.
 */
class DeleteCancelCallback implements View.OnClickListener {
    final CrmCustomerPartnerFragment fragment;

    DeleteCancelCallback(CrmCustomerPartnerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }
}
