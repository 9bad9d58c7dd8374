/*
 * Cancel handler for a ConfirmDialog: it closes the dialog it was created with and makes no change
 * to the fragment's state.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class DialogDismissListener2 implements OnCancelListener {
    final TaskAddFragment taskAddFragment;
    final ConfirmDialog confirmDialog;

    DialogDismissListener2(TaskAddFragment taskAddFragment, ConfirmDialog confirmDialog) {
        this.taskAddFragment = taskAddFragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onCancel() {
        confirmDialog.closeDialog();
    }
}
