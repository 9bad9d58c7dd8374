/*
 * Handles an item click in an operation list dialog by closing the dialog. The clicked position is
 * ignored, so every item that routes here just closes the list.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class ListDismissListener implements DialogItemClickListener {

    final TaskInfoFragment taskFragment;
    final OperateListDialog dialog;

    ListDismissListener(TaskInfoFragment fragment, OperateListDialog dialog) {
        this.taskFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onOperateSelected(int position) {
        dialog.dismiss();
    }
}
