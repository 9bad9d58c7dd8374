/*
 * Handles an item click in an operation list dialog by closing the dialog and nothing more. The
 * index argument is not read.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class OperateDismissListener implements DialogItemClickListener {
    final TaskInfoFragment taskFragment;
    final OperateListDialog dialog;

    OperateDismissListener(TaskInfoFragment fragment, OperateListDialog dialog) {
        this.taskFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onOperateSelected(int index) {
        // No fragment method runs, so selecting this item leaves the task unchanged.
        dialog.dismiss();
    }
}
