/*
 * Runs the task once the user confirms completion in the dialog. It closes the dialog, looks the
 * task up by the fragment's id, shows the loading indicator and starts runTask. The result goes to
 * TaskInfoConfirmResultHandler through a Handler built here on the calling thread's Looper.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 确认任务完成
 *
 */
class TaskInfoConfirmListener implements OnNeutralListener {

    final TaskInfoFragment fragment;

    final ConfirmDialog dialog;

    TaskInfoConfirmListener(TaskInfoFragment fragment,ConfirmDialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onNeutral() {
        dialog.dismissDialog();
        //根据获取到的id获取到任务对象
        Task srcTask = TaskManager.getInstance().getTaskById(fragment.mTaskUuid);
        //显示加载
        fragment.showLoadingOperate(R.string.handling);
        //触发点击后的操作
        srcTask.runTask(new Handler(new TaskInfoConfirmResultHandler(this)));
    }



}
