/*
 * Closes the delete confirmation dialog when the user cancels it. No bill is touched.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class BillHistoryDialogDismissListener implements OnCancelListener {

    final BillHistoryItemLongClickListener longClickListener;
    final ConfirmDialog dialog;

    BillHistoryDialogDismissListener(BillHistoryItemLongClickListener longClickListener, ConfirmDialog dialog) {
        this.longClickListener = longClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.closeDialog();
    }
}
