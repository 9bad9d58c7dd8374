/*
 * Closes the confirmation dialog when its cancel action fires and does nothing else, so the task
 * shown in the fragment is left unchanged.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class CancelConfirmDialogListener implements OnCancelListener {
    final TaskInfoFragment taskFragment;
    final ConfirmDialog confirmDialog;

    CancelConfirmDialogListener(TaskInfoFragment fragment, ConfirmDialog dialog) {
        this.taskFragment = fragment;
        this.confirmDialog = dialog;
    }

    @Override
    public void onCancel() {
        confirmDialog.dismissDialog();
    }
}
