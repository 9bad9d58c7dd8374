/*
 * Asks for confirmation on a long press of a bill in an application's list. Removal only happens
 * when the dialog's neutral listener, a PurchaseItem holding this listener, the dialog and the row
 * position, is run.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

/**
 * Long press on a bill of an application: asks, then PurchaseItem removes it.
 */
class BillItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FinanceBillDetailListFragment fragment;

    BillItemLongClickListener(FinanceBillDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ConfirmDialog dialog = new ConfirmDialog(fragment.baseActivity, R.string.delete_bill,
                DialogButton.BUTTON_TWO);
        dialog.setMessage(R.string.query_bill_delete);
        dialog.setLeftText(R.string.cancel);
        dialog.setRight(R.string.delete);
        // The row position is captured now, so the bill removed is the one pressed even if the
        // dialog stays open.
        dialog.setOnNeutralListener(new PurchaseItem(this, dialog, position));
        dialog.show();
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }
}
