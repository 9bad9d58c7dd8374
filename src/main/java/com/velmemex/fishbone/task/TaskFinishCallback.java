/*
 * Handles the reply to the FINISH status change that Task.fetchAttachments sends. A non-empty
 * reply with result 0 sets progress 100 and status FINISH, and the reply is then forwarded to the
 * caller's Handler if there is one.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TaskFinishCallback implements Handler.Callback {
    final Task task;
    final Handler callback;

    TaskFinishCallback(Task task, Handler callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        if (jsonObject != null && !jsonObject.isEmpty()) {
            int retCode = jsonObject.getIntValue("result");
            if (retCode == 0) { // 成功执行
                task.setProgress(100);
                task.setStatus(TaskStatus.TASK_STATUS_FINISH);
            }
        }

        Message forwarded = Message.obtain();
        forwarded.obj = jsonObject;
        if (callback != null) { // 如果有回调
            callback.sendMessage(forwarded);
        }
        // Returning true marks the message as handled, so the wrapping Handler's own handleMessage
        // is not called.
        return  true;
    }
}
