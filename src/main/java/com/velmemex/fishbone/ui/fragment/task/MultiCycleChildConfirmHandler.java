/*
 * Handles the markRead reply that ConfirmStatusChangeListener starts for CYCLE and MULTI_MGR
 * tasks. After a success it either reopens the child status menu or shows the finish dialog,
 * depending on the reply's count.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class MultiCycleChildConfirmHandler implements Handler.Callback {
    final ConfirmStatusChangeListener owner;

    MultiCycleChildConfirmHandler(ConfirmStatusChangeListener listener) {
        this.owner = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj is treated as a failure, while a non-JSONObject obj throws ClassCastException
        // at this cast.
        JSONObject json = (JSONObject) msg.obj;
        // The loading indicator is reached through owner, whose taskFragment is the fragment that
        // showed it.
        owner.taskFragment.closeLoadingOperate();
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(owner.taskFragment.mTaskUuid));
            //发送周期任务列表变更事件
            owner.taskFragment.sendMultiCycleChildTaskChangeEvent();

            // A missing count reads as 0. For example, count 2 reopens the menu for the next
            // child, while count 0 ends with the finish-success dialog.
            int resultCount = json.getIntValue("count");
            //如果后面已经没有了,则不再显示菜单选项
            if (resultCount > 0) {
                owner.taskFragment.showChangeMultiCycleChildTaskStatusMenu();
            } else {
                ToastUtil.showResDialogCancelable(R.string.task_finish_success, true);
            }
        } else {
            ToastUtil.showResDialogCancelable(R.string.task_finish_fail, false);
        }
        // True marks the message as consumed.
        return true;
    }
}
