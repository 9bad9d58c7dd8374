/*
 * Opens the tapped bill of an application's detail in BillDetailReadOnlyFragment. The bill is
 * stored on the list fragment first, and its index goes into the bundle.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.Bill;

import com.velmemex.fishbone.ui.fragment.bill.BillDetailReadOnlyFragment;

/**
 * A bill row on an application's detail: shows the bill read-only.
 */
class ContactCreatedHandler implements AdapterView.OnItemClickListener {
    final FinanceDetailToDetailListFragment fragment;

    ContactCreatedHandler(FinanceDetailToDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bill bill = (Bill) parent.getAdapter().getItem(position);
        // A null item ends the tap without opening anything.
        if (bill == null) {
            return;
        }
        // Stored before the screen opens, so the read-only screen can find this bill.
        fragment.setSelectedBill(bill);
        Bundle bundle = new Bundle();
        // The index is the list position minus one: position 1 becomes bill 0.
        bundle.putInt(BillDetailReadOnlyFragment.CURRENT_BILL_INDEX, position - 1);
        bundle.putString("fragment_name", fragment.getTag());
        fragment.baseActivity.startFragment(BillDetailReadOnlyFragment.class,
                "FRAGMENT_DETAILTODETAILLIST_TO_BILLDETAILREADONLY", true, bundle);
    }
}
