/*
 * Handles the reply to Task.updateRemoteProgress. On result 0 it stores the requested progress.
 * Only exactly 100 moves the status to WAITING_AGREE and calls notifyTaskFinished, so a child task
 * reaching 100 also posts a notice on its parent. The reply is forwarded afterwards.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TaskProgressCallback implements Handler.Callback {
    final Task task;
    final int progress;
    final Handler callback;

    TaskProgressCallback(Task task, int progress, Handler callback) {
        this.task = task;
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        int retCode = jsonObject.getIntValue("result");
        if (retCode == 0) { // 成功执行
            task.setProgress(progress);
            if (progress == 100) {
                task.setStatus(TaskStatus.TASK_STATUS_WAITING_AGREE); // 等待答复（完成申请）
                task.notifyTaskFinished();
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
