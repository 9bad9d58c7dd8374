/*
 * Handles the fetchAttachments reply that ConfirmStatusChangeListener starts for task types other
 * than the cycle and multi-manager ones. It closes the loading indicator, then shows the finish
 * success or failure dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class SingleConfirmHandler implements Handler.Callback {
    final ConfirmStatusChangeListener owner;

    SingleConfirmHandler(ConfirmStatusChangeListener listener) {
        this.owner = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj is treated as a failure, while a non-JSONObject obj throws ClassCastException
        // at this cast.
        JSONObject json = (JSONObject) msg.obj;
        owner.taskFragment.closeLoadingOperate();

        // Success needs a non-null reply whose result reads as 0, and a missing key reads as 0.
        // Unlike the multi-cycle handlers, no count is consulted here.
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(owner.taskFragment.mTaskUuid));
            //发送周期任务列表变更事件
            owner.taskFragment.sendMultiCycleChildTaskChangeEvent();

            ToastUtil.showResDialogCancelable(R.string.task_finish_success, true);
        } else {
            ToastUtil.showResDialogCancelable(R.string.task_finish_fail, false);
        }
        // True marks the message as consumed.
        return true;
    }
}
