/*
 * Handles the result message of removing a star from the task. It closes the loading indicator,
 * then either shows a success notice and posts a TaskDetailChangeEvent for the task, or shows a
 * failure notice.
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
 * 取消置星操作结束。一般通过Handle发出。
 */
class TaskInfoUnstarResultHandler implements Handler.Callback{

    final TaskInfoFragment fragment;

    TaskInfoUnstarResultHandler(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOperate();
        JSONObject json = (JSONObject)msg.obj;

        // An empty JSON object counts as failure here as well, so success needs a non-null,
        // non-empty object whose result is 0.
        if (json != null && !json.isEmpty()
                && json.getIntValue("result") == 0) {
            ToastUtil.showResDialog(R.string.task_unpin_success);
            //发出事件用于更新界面
            EventBus.getDefault().post(new TaskDetailChangeEvent(fragment.mTaskUuid));
        } else {
            ToastUtil.showResDialog(R.string.task_unpin_failed);
        }
        return true;
    }
}
