/*
 * Handles replies for a multi-cycle parent task and accepts two reply shapes. A JSONObject is used
 * as is. Anything else is converted by openChildren into a result whose count is the number of the
 * task's children still open. From there the path is the same: close the loading indicator, post
 * the change events, then show the cycle-finish dialog when count is positive or open the task
 * status menu when it is 0.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import app.util.ToastUtil;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;
import com.velmemex.fishbone.task.TaskStatus;

import de.greenrobot.event.EventBus;

import java.util.List;

class MultiCycleTaskMenuHandler implements Handler.Callback {
    final TaskInfoFragment taskFragment;

    MultiCycleTaskMenuHandler(TaskInfoFragment fragment) {
        this.taskFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only a JSONObject is used directly; every other obj, null included, goes through
        // openChildren.
        JSONObject json = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : openChildren(msg);
        taskFragment.closeLoadingOperate();
        if (json != null && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(taskFragment.mTaskUuid));
            //发送周期任务列表变更事件
            taskFragment.sendMultiCycleChildTaskChangeEvent();
            int resultCount = json.getIntValue("count");
            // For example, two open children give count 2 and the success dialog, while none give
            // 0 and reopen the status menu.
            if (resultCount > 0) {
                ToastUtil.showResDialogCancelable(R.string.task_cycle_finish_success, true);
            } else {
                taskFragment.showChangeMultiCycleTaskStatusMenu();
            }
        } else {
            ToastUtil.showResDialogCancelable(R.string.task_cycle_finish_fail, false);
        }
        return true;
    }

    /**
     * Task.fetchComments answers with the task tree (what 0: the parent and children as Tasks):
     * read as a result whose count is the children still open; null for a failed load.
     */
    private JSONObject openChildren(Message msg) {
        // A non-zero what, or an obj that is not a List, yields null, which handleMessage treats
        // as failure.
        if (msg.what != 0 || !(msg.obj instanceof List)) {
            return null;
        }
        int count = 0;
        for (Object o : (List) msg.obj) {
            // Each element must be a Task; any other element throws ClassCastException here.
            Task child = (Task) o;
            TaskStatus status = child.getStatus();
            // The parent id is compared without regard to case. For example, with three tasks
            // listed, where two name mTaskUuid as parent and one of those two is RUNNING while the
            // other is finished, the count is 1. The parent task itself never counts unless its
            // own parent id equals mTaskUuid.
            if (taskFragment.mTaskUuid.equalsIgnoreCase(child.getParentId()) && (status == TaskStatus.TASK_STATUS_WAITING
                    || status == TaskStatus.TASK_STATUS_RUNNING || status == TaskStatus.TASK_STATUS_WAITING_AGREE)) {
                count++;
            }
        }
        // The built reply always carries result 0, so a list that converts always takes the
        // success branch.
        JSONObject json = new JSONObject();
        json.put("result", 0);
        json.put("count", count);
        return json;
    }
}
