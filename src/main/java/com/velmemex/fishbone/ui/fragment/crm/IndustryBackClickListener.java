/*
 * Back button of the industry picker: popSelf removes the picker and hands no industry back,
 * unlike the save button.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;

/**
 * Back closes the industry picker without a choice.
 */
class IndustryBackClickListener implements View.OnClickListener {
    final CrmCustomerSelectIndustryFragment fragment;

    IndustryBackClickListener(CrmCustomerSelectIndustryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }
}
