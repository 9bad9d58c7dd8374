/*
 * Handles the server reply to pinning a task. The loading indicator is closed first in every case.
 * A non-empty reply with result 0 fills the star, posts a TaskDetailChangeEvent for the task, and
 * shows the success dialog. A non-zero result, or a null or empty reply, shows the failure dialog
 * and leaves the star as it was.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

class TaskStarOnCallback implements Handler.Callback{
    final TaskInfoFragment fragment;

    TaskStarOnCallback(TaskInfoFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;
        fragment.closeLoadingOperate();
        if (data != null && !data.isEmpty()) {
            int result = data.getIntValue("result");
            if (result == 0) {
                // The star changes only after the server reports success.
                fragment.setTaskStar(true);
                EventBus.getDefault().post(new TaskDetailChangeEvent(fragment.mTaskUuid));
                ToastUtil.showResDialog(R.string.tk_star_success);
            } else {
                ToastUtil.showResDialog(R.string.tk_star_failed);
            }
        } else {
            ToastUtil.showResDialog(R.string.tk_star_failed);
        }
        return true;
    }
}
