/*
 * Opens or toggles a bill when a row is tapped. What happens depends on which subclass of
 * BillListFragment the listener was built for. The pick list flips the bill's selection and
 * redraws the list. An application's bill list stores the bill and opens BillDetailFragment at its
 * index. Any other subclass does nothing.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.Bill;

import com.velmemex.fishbone.ui.fragment.bill.BillDetailFragment;
import com.velmemex.fishbone.ui.fragment.bill.BillListFragment;

/**
 * A bill row: in the pick list it toggles the bill's selection; in an application's bill list it
 * opens the bill for editing (BillDetailFragment writes it back through updateBillItem).
 */
class BillItemClickListener implements AdapterView.OnItemClickListener {
    final BillListFragment fragment;

    BillItemClickListener(BillListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bill bill = (Bill) parent.getAdapter().getItem(position);
        // A null item ends the tap with nothing done.
        if (bill == null) {
            return;
        }
        if (fragment instanceof FinanceSelectBillFragment) {
            if (fragment.billAdapter.isObjectSelected(bill)) {
                fragment.billAdapter.deselectObject(bill);
            } else {
                fragment.billAdapter.selectObject(bill);
            }
            // Redraws the list so the row's selection mark follows the adapter's new state.
            fragment.billAdapter.notifyDataSetChanged();
        } else if (fragment instanceof FinanceBillDetailListFragment) {
            ((FinanceBillDetailListFragment) fragment).setBillItem(bill);
            Bundle bundle = new Bundle();
            // The index is one less than the list position: the first bill, at position 1, is sent
            // as index 0.
            bundle.putInt(BillDetailFragment.CURRENT_BILL_INDEX, position - 1);
            bundle.putString("fragment_name", fragment.getTag());
            fragment.baseActivity.startFragment(BillDetailFragment.class,
                    "FRAGMENT_FINANCEBILLDETAILLIST_TO_BILLDETAIL", true, bundle);
        }
    }
}
