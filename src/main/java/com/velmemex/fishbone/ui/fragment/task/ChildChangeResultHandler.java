/*
 * Handles the reply to a task status operation: it closes the fragment's loading indicator, then
 * either announces the task change or shows a failure dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class ChildChangeResultHandler implements Handler.Callback {
    final TaskInfoFragment taskFragment;

    ChildChangeResultHandler(TaskInfoFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj is handled as a failure below, but any other type that is not a JSONObject
        // throws ClassCastException here.
        JSONObject json = (JSONObject) msg.obj;
        taskFragment.closeLoadingOperate();
        // fastjson's getIntValue gives 0 for a missing key, so a reply with no result field also
        // counts as success.
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(taskFragment.mTaskUuid));
            //发送周期任务列表变更事件
            taskFragment.sendMultiCycleChildTaskChangeEvent();
            ToastUtil.showResDialogCancelable(R.string.task_status_operate_success, true);
        } else {
            ToastUtil.showResDialogCancelable(R.string.task_status_operate_fail, false);
        }
        // Returning true marks the message as consumed, so the Handler's own handleMessage is
        // skipped.
        return true;
    }
}
