/*
 * Handles the reply to a comment send. On a non-empty reply with result 0, it clears the input
 * box. When the task has details, it also calls hidenAttachButtonAndList and posts a
 * TaskCommentChangeEvent. Each branch calls closeLoadingOperate, and a non-zero result or a null
 * or empty reply also shows the send-failed dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskCommentChangeEvent;

import de.greenrobot.event.EventBus;

class TaskCommentSendCallback implements Handler.Callback{
    final TaskInfoFragment fragment;
    final Task task;

    TaskCommentSendCallback(TaskInfoFragment fragment,Task task){
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject data = (JSONObject) msg.obj;
        if (data != null && !data.isEmpty()) {
            int result = data.getIntValue("result");

            if (result == 0) {
                fragment.task_info_edit.setText("");
                // With null details, the input is still cleared but no change event is posted.
                if (task.getDetail() != null) {
                    fragment.hidenAttachButtonAndList();
                    EventBus.getDefault().post(new TaskCommentChangeEvent(fragment.mTaskUuid));
                }
                fragment.closeLoadingOperate();
            } else {
                fragment.closeLoadingOperate();
                ToastUtil.showResDialog(R.string.tk_comment_send_failed);
            }
        } else {
            fragment.closeLoadingOperate();
            ToastUtil.showResDialog(R.string.tk_comment_send_failed);
        }
        return true;
    }
}
