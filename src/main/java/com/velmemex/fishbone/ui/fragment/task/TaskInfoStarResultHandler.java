/*
 * Handles the result message of adding a star to the task. It closes the loading indicator, then
 * either shows a success notice and posts a TaskDetailChangeEvent for the task, or shows a failure
 * notice.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskDetailChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * 添加置星操作结束。一般通过Handle发出。
 */
class TaskInfoStarResultHandler implements Handler.Callback{

    final TaskInfoFragment fragment;

    TaskInfoStarResultHandler(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOperate();
        JSONObject json = (JSONObject)msg.obj;

        // Unlike the confirm and delete handlers, this one treats an empty JSON object as a
        // failure. Success needs a non-null, non-empty object with result 0.
        if (json != null && !json.isEmpty()
                && json.getIntValue("result") == 0) {
            ToastUtil.showResDialog(R.string.task_pin_success);
            //post 事件用于更新界面
            EventBus.getDefault().post(new TaskDetailChangeEvent(fragment.mTaskUuid));
        } else {
            ToastUtil.showResDialog(R.string.task_pin_failedd);
        }
        return true;
    }
}
