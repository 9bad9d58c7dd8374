/*
 * Opens the detail of a customer tapped in the search results, passing its uuid and name.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmCustomer;

/**
 * A customer found by the search opens the customer's detail.
 */
class PasswordResultHandler implements AdapterView.OnItemClickListener {
    final CrmCustomerSearchFragment fragment;

    PasswordResultHandler(CrmCustomerSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // Items that are not a CrmCustomer, null included, leave the tap unhandled.
        if (item instanceof CrmCustomer) {
            Bundle args = new Bundle();
            args.putString("uuid", ((CrmCustomer) item).getUuid());
            args.putString("name", ((CrmCustomer) item).getName());
            // This tag marks the step from search to detail, apart from the tag used from the
            // customer list.
            fragment.baseActivity.showFragment(CrmCustomerDetailFragment.class, "FRAGMENT_CRM_CUSTOMER_SEARCH_2_CUSTOMER_DETAIL", true, args);
        }
    }
}
