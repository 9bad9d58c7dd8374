package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Handles a child status reply for a multi-cycle task. Like the menu handler it closes the loading
 * indicator and posts both change events, but it uses the cycle-finish messages for its dialogs.
 */
class MultiCycleChildStatusHandler implements Handler.Callback {
    final TaskInfoFragment taskFragment;

    MultiCycleChildStatusHandler(TaskInfoFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj is treated as a failure, while a non-JSONObject obj throws ClassCastException
        // at this cast.
        JSONObject json = (JSONObject) msg.obj;
        taskFragment.closeLoadingOperate();
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(taskFragment.mTaskUuid));
            //发送周期任务列表变更事件
            taskFragment.sendMultiCycleChildTaskChangeEvent();
            // A missing count reads as 0. A positive count, for example 1, reopens the child
            // status menu, and 0 shows the cycle-finish success dialog.
            int resultCount = json.getIntValue("count");
            //如果后面已经没有了,则不再显示菜单选项

            if (resultCount > 0) {
                taskFragment.showChangeMultiCycleChildTaskStatusMenu();
            } else {
                ToastUtil.showResDialogCancelable(R.string.task_cycle_finish_success, true);
            }
        } else {
            // Both a null reply and a result other than 0 land here.
            ToastUtil.showResDialogCancelable(R.string.task_cycle_finish_fail, false);
        }
        return true;
    }
}
