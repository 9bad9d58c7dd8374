/*
 * Handles the reply to an operation on a parent task. It closes the loading indicator, then shows
 * the finish success or failure dialog, posting both change events on success.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class ParentOperateResultHandler implements Handler.Callback

{
    final TaskInfoFragment taskFragment;

    ParentOperateResultHandler(TaskInfoFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj is treated as a failure, while a non-JSONObject obj throws ClassCastException
        // at this cast.
        JSONObject json = (JSONObject) msg.obj;
        taskFragment.closeLoadingOperate();
        // A result of 0, including a missing result key, counts as success. The detail event for
        // mTaskUuid goes out before the cycle-list event.
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(taskFragment.mTaskUuid));
            //发送周期任务列表变更事件
            taskFragment.sendMultiCycleChildTaskChangeEvent();
            ToastUtil.showResDialogCancelable(R.string.task_finish_success, true);
        } else {
            ToastUtil.showResDialogCancelable(R.string.task_finish_fail, false);
        }
        // True marks the message as consumed.
        return true;
    }
}
