/*
 * Closes its attachment dialog when the dialog's neutral action fires, and does nothing else: no
 * attachment is removed or opened. The item click listener passed in is only stored.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class AdjunctDialogDismissListener implements OnNeutralListener {

    private final AdjunctItemClickListener itemClickListener;
    private final ConfirmDialog2 dialog;

    AdjunctDialogDismissListener(AdjunctItemClickListener itemClickListener, ConfirmDialog2 dialog) {
        this.itemClickListener = itemClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral() {
        dialog.closeDialog();
    }
}
