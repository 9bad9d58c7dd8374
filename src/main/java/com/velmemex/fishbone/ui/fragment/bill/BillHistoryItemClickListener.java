/*
 * Opens the modify screen for a bill tapped in the history list.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.Bill;

class BillHistoryItemClickListener implements AdapterView.OnItemClickListener {

    // --- Outer this reference ---//
    final BillHistoryFragment historyFragment;

    BillHistoryItemClickListener(BillHistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The bill is read through the list view's own adapter at the raw position. A null item
        // opens nothing.
        Bill currentBill = (Bill) parent.getAdapter().getItem(position);
        if (currentBill == null)
            return;
        bundle.putString(BillModifyFragment.CURRENT_BILL_UUID,
                currentBill.getUuid());
        // The stored index is position minus one, the adapter index that BillModifyDoneCallback
        // later passes to updateBill.
        bundle.putInt(BillModifyFragment.CURRENT_BILL_INDEX,
                position - 1);
        // The fragment tag is passed so that the modify screen can find this list again after
        // saving.
        bundle.putString("fragment_name", historyFragment.getTag());
        historyFragment.baseActivity.startFragment(BillModifyFragment.class,
                "FRAGMENT_BILLHISTORY_TO_BILLMODIFY", true, bundle);
    }
}
