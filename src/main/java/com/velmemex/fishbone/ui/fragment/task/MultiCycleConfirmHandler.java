/*
 * Handles the markRead reply that ConfirmStatusChangeListener starts for MULTI_MGR_CHILD tasks.
 * After a success the count decides the next step: a positive count shows the finish-success
 * dialog, and zero opens the multi-cycle task status menu.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class MultiCycleConfirmHandler implements Handler.Callback {
    final ConfirmStatusChangeListener owner;

    MultiCycleConfirmHandler(ConfirmStatusChangeListener listener) {
        this.owner = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj is treated as a failure, while a non-JSONObject obj throws ClassCastException
        // at this cast.
        JSONObject json = (JSONObject) msg.obj;
        owner.taskFragment.closeLoadingOperate();
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(owner.taskFragment.mTaskUuid));
            //发送周期任务列表变更事件
            owner.taskFragment.sendMultiCycleChildTaskChangeEvent();

            // A missing count reads as 0, so a reply without it opens the task status menu. For
            // example, count 1 shows the success dialog.
            int resultCount = json.getIntValue("count");
            if (resultCount > 0) {
                ToastUtil.showResDialogCancelable(R.string.task_finish_success, true);
            } else {
                owner.taskFragment.showChangeMultiCycleTaskStatusMenu();
            }
        } else {
            ToastUtil.showResDialogCancelable(R.string.task_finish_fail, false);
        }
        // True marks the message as consumed.
        return true;
    }
}
