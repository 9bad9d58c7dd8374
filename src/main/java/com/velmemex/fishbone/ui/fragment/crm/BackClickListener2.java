package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.pop.FilterSelectListener;

/**
 * The filter was applied: loads the list again from the first page with it.
 */
class BackClickListener2 implements FilterSelectListener {
    final CrmCustomerFragment fragment;

    BackClickListener2(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int position) {
        fragment.filterPop.dismiss();
        fragment.recordAdapter.clearAll();
        fragment.fetchCrmSignRecord();
    }
}
