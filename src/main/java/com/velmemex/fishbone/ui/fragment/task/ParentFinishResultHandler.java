/*
 * Handles the reply to finishing a parent task. It closes the loading indicator, then on success
 * posts the detail and cycle-list change events and shows the finish dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class ParentFinishResultHandler implements Handler.Callback {
    final TaskInfoFragment taskFragment;

    ParentFinishResultHandler(TaskInfoFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj is treated as a failure, while a non-JSONObject obj throws ClassCastException
        // at this cast.
        JSONObject json = (JSONObject) msg.obj;
        taskFragment.closeLoadingOperate();
        // Success needs a non-null reply whose result reads as 0; fastjson's getIntValue returns 0
        // for a missing result key as well.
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
