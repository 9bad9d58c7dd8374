/*
 * Handles the result of the resumeTask call started by TaskInfoPostponeConfirmListener and updates
 * that listener's fragment. It closes the loading indicator first. On success it posts a
 * TaskDetailChangeEvent, notifies about multi-cycle child tasks and shows a success dialog; any
 * other outcome shows a failure dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class TaskInfoPostponeResultHandler implements Handler.Callback {

    final TaskInfoPostponeConfirmListener owner;

    TaskInfoPostponeResultHandler(TaskInfoPostponeConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        owner.fragment.closeLoadingOperate();
        // getIntValue returns 0 for a missing result key, so a non-null JSON without that key
        // takes the success branch.
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(owner.fragment.mTaskUuid));
            //多循环的子任务完成或者取消要通知首页刷新头部
            owner.fragment.sendMultiCycleChildTaskChangeEvent();
            ToastUtil.showResDialogCancelable(R.string.task_postpone_resume_success, true);
        } else {
            ToastUtil.showResDialogCancelable(R.string.task_postpone_resume_failed, false);
        }
        return true;
    }
}
