/*
 * Handles the neutral button of the delete confirmation. It closes the dialog, shows the loading
 * indicator, and calls finishTask on the current task. The reply is routed to
 * TaskInfoOperateHandler, which receives this listener.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ConfirmDeleteListener implements OnNeutralListener {
    final TaskInfoFragment taskFragment;
    final ConfirmDialog confirmDialog;

    ConfirmDeleteListener(TaskInfoFragment fragment, ConfirmDialog dialog) {
        this.taskFragment = fragment;
        this.confirmDialog = dialog;
    }

    @Override
    public void onNeutral() {
        confirmDialog.dismissDialog();
        // The task is looked up by mTaskUuid in TaskManager's shared instance at click time, not
        // kept from when the dialog opened.
        Task task = TaskManager.getInstance().getTaskById(taskFragment.mTaskUuid);
        // The loading indicator is shown before the call starts, so the reply handler can close
        // it.
        taskFragment.showLoadingOperate(R.string.wait_operate);

        task.finishTask(new Handler(new TaskInfoOperateHandler(this)));
    }
}
