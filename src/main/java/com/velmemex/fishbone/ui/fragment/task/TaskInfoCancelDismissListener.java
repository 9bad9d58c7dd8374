/*
 * Cancel callback for a ConfirmDialog shown by the task detail fragment. Cancelling only dismisses
 * the dialog; onCancel does not use the stored fragment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class TaskInfoCancelDismissListener implements OnCancelListener {

    final ConfirmDialog dialog;

    final TaskInfoFragment fragment;

    TaskInfoCancelDismissListener(TaskInfoFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismissDialog();
    }
}
