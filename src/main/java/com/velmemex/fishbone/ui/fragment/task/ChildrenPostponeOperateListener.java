/*
 * Reacts to the postpone choice in an operation list dialog. It dismisses the dialog, then lets
 * the fragment run markChildrenTaskPostpone for the child task.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class ChildrenPostponeOperateListener implements DialogItemClickListener {

    final TaskInfoFragment taskFragment;
    final OperateListDialog dialog;

    ChildrenPostponeOperateListener(TaskInfoFragment fragment, OperateListDialog dialog) {
        this.taskFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onOperateSelected(int position) {
        // The position argument is ignored, so whichever item is wired to this listener starts the
        // postpone.
        dialog.dismiss();
        taskFragment.markChildrenTaskPostpone();
    }
}
