/*
 * Item handler that closes the operation list dialog and then lets the fragment mark the parent
 * task finished via markParentTaskFinish.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

/**
 * 将父任务标记为完成
 */
class ParentFinishOperateListener implements DialogItemClickListener {

    final TaskInfoFragment taskFragment;
    final OperateListDialog dialog;

    ParentFinishOperateListener(TaskInfoFragment fragment, OperateListDialog dialog) {
        this.taskFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onOperateSelected(int position) {
        // The dialog is dismissed before the fragment call, so the list is off screen while the
        // finish runs. The clicked position is not read.
        dialog.dismiss();
        taskFragment.markParentTaskFinish();
    }
}
