/*
 * Save button of the industry picker: submitSelection hands the chosen industry back, whereas back
 * pops without one.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

/**
 * Save hands the chosen industry back.
 */
class IndustrySaveClickListener implements View.OnClickListener {
    final CrmCustomerSelectIndustryFragment fragment;

    IndustrySaveClickListener(CrmCustomerSelectIndustryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitSelection();
    }
}
