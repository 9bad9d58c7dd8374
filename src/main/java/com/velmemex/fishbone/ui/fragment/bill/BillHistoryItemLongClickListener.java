package com.velmemex.fishbone.ui.fragment.bill;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

/**
 * Shows a delete confirmation dialog when a history bill is long-pressed.
 */
class BillHistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BillHistoryFragment historyFragment;

    BillHistoryItemLongClickListener(BillHistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ConfirmDialog dialog = new ConfirmDialog(historyFragment.baseActivity, R.string.delete_bill,
                DialogButton.BUTTON_TWO);

        dialog.setOnCancelListener(new BillHistoryDialogDismissListener(BillHistoryItemLongClickListener.this, dialog));
        // The neutral action, labelled delete, receives the raw list position. The offset of one
        // is applied later, when the bill is looked up.
        dialog.setOnNeutralListener(new BillHistoryDeleteConfirmListener(BillHistoryItemLongClickListener.this,
                dialog, position));
        dialog.setMessage(R.string.query_bill_delete);
        dialog.setLeftText(R.string.cancel);
        dialog.setRight(R.string.delete);

        dialog.show();
        // Returning true consumes the long press, so the ordinary item click does not also open
        // the modify screen.
        return true;
    }
}
