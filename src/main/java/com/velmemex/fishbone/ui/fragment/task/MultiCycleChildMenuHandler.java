/*
 * Handles a status operation reply for one child of a multi-cycle task. After success it posts
 * both change events and then decides from the reply's count whether to show the child status menu
 * again.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class MultiCycleChildMenuHandler implements Handler.Callback {
    final TaskInfoFragment taskFragment;

    MultiCycleChildMenuHandler(TaskInfoFragment fragment) {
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
            // fastjson yields 0 for a missing count. For example, count 3 reopens the menu, while
            // count 0 shows the operate-success dialog instead.
            int resultCount = json.getIntValue("count");
            //如果后面已经没有了,则不再显示菜单选项
            if (resultCount > 0) {
                taskFragment.showChangeMultiCycleChildTaskStatusMenu();
            } else {
                ToastUtil.showResDialogCancelable(R.string.task_status_operate_success, true);
            }
        } else {
            // Both a null reply and a result other than 0 end here, after the loading indicator
            // was already closed above.
            ToastUtil.showResDialogCancelable(R.string.task_status_operate_fail, false);
        }
        return true;
    }
}
