/*
 * Reacts to the cancel choice in an operation list dialog. It dismisses the dialog before asking
 * the fragment to mark the child task cancelled, so the list is gone before that work starts.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class ChildrenCancelOperateListener implements DialogItemClickListener {

    final TaskInfoFragment taskFragment;
    final OperateListDialog dialog;

    ChildrenCancelOperateListener(TaskInfoFragment fragment, OperateListDialog dialog) {
        this.taskFragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onOperateSelected(int position) {
        // The position is ignored, so any item that routes here triggers the cancel.
        dialog.dismiss();
        taskFragment.markChildrenTaskCancel();

    }
}
