package com.velmemex.fishbone.ui.fragment.crm;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.crm.CrmCustomer;

/**
 * A customer row is the pick: it goes back to the screen that asked for it.
 */
class CustomerSelectItemClickListener implements AdapterView.OnItemClickListener {
    final CrmCustomerSelectFragment fragment;

    CustomerSelectItemClickListener(CrmCustomerSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof CrmCustomer) {
            fragment.pickCustomer((CrmCustomer) item);
        }
    }
}
