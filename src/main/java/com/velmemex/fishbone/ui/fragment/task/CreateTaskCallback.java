/*
 * Handles the result message of creating a task without attachments. It expects a fastjson
 * JSONObject in msg.obj whose "result" field is 0 on success. On success it posts a
 * TaskDetailChangeEvent for the parent task, shows a success notice and closes the form. On
 * failure it shows the server's "msg" after a localized prefix. Messages and notices use the
 * child-task wording when isAddChildTask is set.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;
import app.util.ToastUtil;

/**
 * 任务创建完毕回调
 */
class CreateTaskCallback implements Handler.Callback {
    final TaskAddFragment taskAddFragment;

    CreateTaskCallback(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    /**
     * 响应处理
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        // The loading indicator is closed first, so it also goes away when msg.obj is null and
        // nothing else happens.
        taskAddFragment.closeLoadingOperate();
        JSONObject msgResult = (JSONObject) msg.obj;
        if (null != msgResult) {
            int result = msgResult.getIntValue("result");
            if (result == 0) {
                // Listeners for the parent task's details learn of the new task through this event
                // before the form closes.
                EventBus.getDefault().post(
                        new TaskDetailChangeEvent(taskAddFragment.mParentTaskUuid));
                if (taskAddFragment.isAddChildTask)
                    ToastUtil.showResDialog(R.string.tk_add_child_success);
                else
                    ToastUtil.showResDialog(R.string.tk_add_success);
                taskAddFragment.popSelf();
            } else {
                // On failure the form stays open so the input can be corrected and submitted
                // again.
                if (taskAddFragment.isAddChildTask) {
                    ToastUtil.showDialog(taskAddFragment.getString(
                            R.string.tk_add_child_failed)
                            + msgResult.getString("msg"));
                } else {
                    ToastUtil.showDialog(taskAddFragment.getString(
                            R.string.tk_add_failed)
                            + msgResult.getString("msg"));
                }
            }
        }
        // Returning true marks the message as handled by this callback.
        return true;
    }
}
