/*
 * Handles the reply to Task.resumeTask. On result 0 it sets progress to 0 and sets the status it
 * was given, then forwards the reply in a new Message to the caller's Handler when one exists.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TaskStatusCallback implements Handler.Callback {
    final Task task;
    final TaskStatus status;
    final Handler callback;

    TaskStatusCallback(Task task, TaskStatus status, Handler callback) {
        this.task = task;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        int retCode = jsonObject.getIntValue("result");
        if (retCode == 0) { // 成功执行
            task.setProgress(0);
            task.setStatus(status);
        }

        // The Looper recycles the incoming Message once handleMessage returns, so the reply is
        // carried on in a freshly obtained one.
        Message forwarded = Message.obtain();
        forwarded.obj = jsonObject;
        if (callback != null) { // 如果有回调
            callback.sendMessage(forwarded);
        }
        return  true;
    }
}
