/*
 * Resumes a postponed task after the user confirms in the dialog. It closes the dialog, finds the
 * task by the fragment's id, shows the loading indicator and calls resumeTask, sending the outcome
 * to TaskInfoPostponeResultHandler.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 恢复挂起并将其置为就绪
 */
class TaskInfoPostponeConfirmListener implements OnNeutralListener {

    final ConfirmDialog dialog;

    final TaskInfoFragment fragment;

    TaskInfoPostponeConfirmListener(TaskInfoFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral() {
        //关闭对话框
        dialog.dismissDialog();
        //获取task对象
        Task srcTask = TaskManager.getInstance().getTaskById(fragment.mTaskUuid);
        // The loading indicator stays up until TaskInfoPostponeResultHandler closes it, on success
        // and on failure alike.
        fragment.showLoadingOperate(R.string.handling);
        //触发点击后的操作
        srcTask.resumeTask(new Handler(new TaskInfoPostponeResultHandler(this)));
    }
}
