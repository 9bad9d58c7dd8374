/*
 * Handles the reply to Task.markRead's batch FINISH. Only when flag is false and the reply is
 * non-empty with result 0 does it set progress 100 and status FINISH. The reply is forwarded to
 * the caller's Handler either way.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TaskFinishAllCallback implements Handler.Callback {
    final Task task;
    final boolean flag;
    final Handler callback;

    TaskFinishAllCallback(Task task, boolean flag, Handler callback) {
        this.task = task;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        if (!flag) {
            if (jsonObject != null && !jsonObject.isEmpty()) {
                int retCode = jsonObject.getIntValue("result");
                if (retCode == 0) { // 成功执行
                    task.setProgress(100);
                    task.setStatus(TaskStatus.TASK_STATUS_FINISH);
                }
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
