/*
 * Handles the reply to Task.cancelTask's batch request. When the batch did not reach grandchildren
 * (flag false) and the result is 0, it resets the task's progress to 0 and sets the requested
 * status. In every case it forwards the reply in a fresh Message to the caller's Handler when one
 * was given.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TaskBatchCancelCallback implements Handler.Callback {
    final Task task;
    final boolean flag;
    final TaskStatus status;
    final Handler callback;

    TaskBatchCancelCallback(Task task, boolean flag, TaskStatus status, Handler callback) {
        this.task = task;
        this.flag = flag;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        if (!flag ) {
            int retCode = jsonObject.getIntValue("result");
            if (retCode == 0) { // 成功执行
                task.setProgress(0);
                task.setStatus(status);
            }
        }

        Message forwarded = Message.obtain();
        forwarded.obj = jsonObject;
        if (callback != null) { // 如果有回调
            callback.sendMessage(forwarded);
        }
        return  true;
    }
}
