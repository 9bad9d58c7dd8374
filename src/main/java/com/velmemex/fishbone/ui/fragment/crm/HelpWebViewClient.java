/*
 * Opens the detail screen of the customer in the tapped row, passing its uuid and name in a Bundle
 * to the hosting activity.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmCustomer;

/**
 * A customer row opens the customer's detail.
 */
class HelpWebViewClient implements AdapterView.OnItemClickListener {
    final CrmCustomerFragment fragment;

    HelpWebViewClient(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, and anything that is not a CrmCustomer, null included,
        // fails the instanceof test so the tap does nothing.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof CrmCustomer) {
            CrmCustomer customer = (CrmCustomer) item;
            Bundle args = new Bundle();
            args.putString("uuid", customer.getUuid());
            args.putString("name", customer.getName());
            fragment.baseActivity.showFragment(CrmCustomerDetailFragment.class, "FRAGMENT_CRM_CUSTOMER_2_CUSTOMER_DETAIL", true, args);
        }
    }
}
