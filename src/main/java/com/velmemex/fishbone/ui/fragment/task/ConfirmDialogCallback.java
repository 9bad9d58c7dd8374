/*
 * Wires a ConfirmDialog's cancel callback to confirmation: on cancel it dismisses the dialog and
 * then calls the fragment's onConfirmed.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

/**************************************************
 * Confirm Dialog Callback
 *************************************************/
class ConfirmDialogCallback implements OnCancelListener {
    final TaskFragment fragment;
    final ConfirmDialog dialog;
    ConfirmDialogCallback(TaskFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        // Dismissing first means the dialog is already closing when the fragment acts on the
        // confirmation.
        dialog.dismiss();
        fragment.onConfirmed();
    }
}
