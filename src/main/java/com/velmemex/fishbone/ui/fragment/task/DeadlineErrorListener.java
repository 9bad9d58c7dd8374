/*
 * Neutral-button handler for the deadline error dialog; pressing it just closes the dialog,
 * leaving the picked deadline rejected.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/***
 * 选择日期异常确定
 */
class DeadlineErrorListener implements OnNeutralListener {
    final DeadlineDialogListener deadlineDialogListener;
    final ConfirmDialog confirmDialog;

    DeadlineErrorListener(DeadlineDialogListener deadlineDialogListener,
                          ConfirmDialog confirmDialog) {
        this.deadlineDialogListener = deadlineDialogListener;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onNeutral() {
        // The stored dialog is the one this listener was registered on, so closing it closes the
        // error dialog that was shown.
        confirmDialog.closeDialog();
    }
}
