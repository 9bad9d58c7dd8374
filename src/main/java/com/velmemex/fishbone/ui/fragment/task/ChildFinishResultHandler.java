/*
 * Handles the reply to finishing a child task. It always closes the loading indicator first,
 * because both branches end with a dialog. On success it posts the detail-change and cycle-list
 * events for mTaskUuid.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class ChildFinishResultHandler implements Handler.Callback {
    final TaskInfoFragment taskFragment;

    ChildFinishResultHandler(TaskInfoFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj is treated as a failure, while a non-JSONObject obj throws ClassCastException
        // at this cast.
        JSONObject json = (JSONObject) msg.obj;
        taskFragment.closeLoadingOperate();
        // A reply is a success only when it is non-null and its result reads as 0; a missing
        // result key also reads as 0.
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(taskFragment.mTaskUuid));
            //发送周期任务列表变更事件
            taskFragment.sendMultiCycleChildTaskChangeEvent();
            ToastUtil.showResDialogCancelable(R.string.task_cycle_finish_success, true);
        } else {
            ToastUtil.showResDialogCancelable(R.string.task_cycle_finish_fail, false);
        }
        // True tells the Handler that this callback has fully consumed the message.
        return true;
    }
}
