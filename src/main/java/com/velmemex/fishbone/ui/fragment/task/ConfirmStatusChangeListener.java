/*
 * Handles the neutral button of the status-change confirmation. It looks up the current task and
 * shows the loading indicator. It then starts a call chosen by the task type, and each type's
 * reply goes to its own handler, which holds this listener to reach the fragment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;

import com.velmemex.fishbone.R;
import app.protocol.TaskType;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ConfirmStatusChangeListener implements OnNeutralListener {
    final TaskInfoFragment taskFragment;
    final ConfirmDialog confirmDialog;

    ConfirmStatusChangeListener(TaskInfoFragment fragment, ConfirmDialog dialog) {
        this.taskFragment = fragment;
        this.confirmDialog = dialog;
    }

    @Override
    public void onNeutral() {
        confirmDialog.dismissDialog();
        Task task = TaskManager.getInstance().getTaskById(taskFragment.mTaskUuid);
        // If the task is no longer in TaskManager, the method returns before the loading indicator
        // is shown, so there is nothing to close.
        if (task == null) {
            return;
        }

        taskFragment.showLoadingOperate(R.string.wait_operate);

        TaskType type = task.getType();
        // MULTI_MGR_CHILD calls markRead(false) with MultiCycleConfirmHandler. CYCLE and MULTI_MGR
        // call markRead(false) with MultiCycleChildConfirmHandler. Every other type calls
        // fetchAttachments with SingleConfirmHandler.
        switch (type) {
            case MULTI_MGR_CHILD:
                task.markRead(false, new Handler(new MultiCycleConfirmHandler(ConfirmStatusChangeListener.this)));
                break;
            case CYCLE:
            case MULTI_MGR:
                task.markRead(false, new Handler(new MultiCycleChildConfirmHandler(ConfirmStatusChangeListener.this)));
                break;
            default:
                task.fetchAttachments(new Handler(new SingleConfirmHandler(ConfirmStatusChangeListener.this)));
                break;
        }
    }
}
