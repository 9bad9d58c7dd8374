/*
 * Runs when the user confirms deleting a history bill.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;

import app.model.Bill;
import app.model.BillManager;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class BillHistoryDeleteConfirmListener implements OnNeutralListener {

    final BillHistoryItemLongClickListener longClickListener;
    final ConfirmDialog dialog;
    final int position;

    BillHistoryDeleteConfirmListener(BillHistoryItemLongClickListener longClickListener,
                                     ConfirmDialog dialog, int position) {
        this.longClickListener = longClickListener;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onNeutral() {
        // The dialog is closed before anything else, so it also closes when the bill lookup fails.
        dialog.closeDialog();
        // The same position-minus-one mapping is used here as in the delete callback, so both act
        // on the same adapter item.
        Bill currentBill = longClickListener.historyFragment.billAdapter.getBillAt(position - 1);
        // With no bill at that index, the method returns and no delete request is sent.
        if (currentBill == null) {
            return;
        }
        BillManager.getInstance().deleteBill(
                currentBill.getUuid(), new Handler(
                        new BillHistoryDeleteCallback(BillHistoryDeleteConfirmListener.this)));
    }
}
