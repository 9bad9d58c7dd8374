/*
 * Handles the reply to the comment posted by notifyTaskFinished. A non-zero result is only logged,
 * as the code and msg joined, so -1 and "x" give "-1x". On success it creates the comment list if
 * needed, raises its total by one and appends the parsed cmmt object. No reply is forwarded.
 */
package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.util.Logger;

class TaskCommentCallback2 implements Handler.Callback {
    final Task task;

    TaskCommentCallback2(Task task) {
        this.task = task;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = (JSONObject) msg.obj;
        int retCode = jsonObject.getIntValue("result");
        if (retCode != 0) {
            String errorStr = String.valueOf(jsonObject.getIntValue("result")) + jsonObject.getString("msg");
            Logger.getInstance().error(errorStr);
        }else{
            JSONObject curData = jsonObject.getJSONObject("cmmt");
            if (task.detail == null) {
                task.detail = new TaskCommentList();
            }

            task.detail.setTotal(task.detail.getTotal() + 1);
            Comment curCmmt = task.parseComment(curData);
            task.detail.addComment(curCmmt);
        }
        return true;
    }
}
