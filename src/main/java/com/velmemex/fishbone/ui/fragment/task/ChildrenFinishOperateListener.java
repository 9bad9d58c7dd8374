/*
 * Item handler for an operation list dialog. It closes the dialog and then hands the work to the
 * fragment's markChildrenTaskFinish.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

/**
 * 将子任务标记为完成
 */
class ChildrenFinishOperateListener implements DialogItemClickListener {

    final TaskInfoFragment taskFragment;
    final OperateListDialog dialog;

    ChildrenFinishOperateListener(TaskInfoFragment fragment, OperateListDialog dialog) {
        this.taskFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onOperateSelected(int position) {
        // Dismissing first means the list is no longer on screen while the fragment runs the
        // finish operation. The clicked position is not read.
        dialog.dismiss();
        taskFragment.markChildrenTaskFinish();
    }
}
