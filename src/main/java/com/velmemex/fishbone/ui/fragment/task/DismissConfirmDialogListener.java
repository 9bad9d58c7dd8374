/*
 * Handles the cancel action of a confirmation dialog by only dismissing it, so no task operation
 * is started.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class DismissConfirmDialogListener implements OnCancelListener {
    final TaskInfoFragment taskFragment;
    final ConfirmDialog confirmDialog;

    DismissConfirmDialogListener(TaskInfoFragment fragment, ConfirmDialog dialog) {
        this.taskFragment = fragment;
        this.confirmDialog = dialog;
    }

    @Override
    public void onCancel() {
        // Dismissal is the whole response; the fragment reference held by this listener is not
        // touched here.
        confirmDialog.dismissDialog();
    }
}
