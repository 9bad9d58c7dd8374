/*
 * Handles the result of the updateRemark call started by TaskSelectItemClickListener. On a
 * non-null, non-empty JSON with result 0 it posts a TaskDetailChangeEvent for the source task,
 * shows a success notice, closes the loading indicator and pops the select fragment. Otherwise it
 * shows a failure notice and closes the indicator, but leaves the fragment open so another row can
 * be picked.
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
 * 选中任务返回到上一级界面
 *
 */
class TaskSelectAttachResultHandler implements Handler.Callback {

    final TaskSelectItemClickListener owner;

    TaskSelectAttachResultHandler(TaskSelectItemClickListener owner){
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        if (json != null && !json.isEmpty()
                && json.getIntValue("result") == 0) {
            EventBus.getDefault().post(new TaskDetailChangeEvent(owner.fragment.mTaskUuid));
            ToastUtil.showResDialog(R.string.task_attach_success);
            owner.fragment.closeLoadingOperate();
            owner.fragment.popSelf();
        } else {
            ToastUtil.showResDialog(R.string.task_attach_failed);
            owner.fragment.closeLoadingOperate();
        }
        return true;
    }
}
