/*
 * Handles the reply to Task.cancel. A result of 0 sets progress to 0 and sets the status the
 * callback was built with; the reply is then forwarded in a new Message to the caller's Handler if
 * there is one.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TaskCancelCallback implements Handler.Callback {
    final Task task;
    final TaskStatus status;
    final Handler callback;

    TaskCancelCallback(Task aTask, TaskStatus aStatus, Handler aCallback) {
        task = aTask;
        status = aStatus;
        callback = aCallback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = (JSONObject)msg.obj;
        int retCode = jsonObject.getIntValue("result");
        if (retCode == 0) { // 成功执行
            task.setProgress(0);
            task.setStatus(status);
        }

        Message forwarded = Message.obtain();
        forwarded.obj = jsonObject;
        if (callback != null) { // 如果有回调
            callback.sendMessage(forwarded);
        }
        return true;
    }
}
