/*
 * Closes the customer analysis detail screen by popping its fragment when the back view is
 * clicked.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

class CrmCustomerAnalyzeBackClickListener implements View.OnClickListener {

    final CrmCustomerAnalyzeDetailFragment fragment;

    CrmCustomerAnalyzeBackClickListener(CrmCustomerAnalyzeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }
}
