/*
 * Turns the reply to a child-task request into JSON for the web view. On a msg.what of 0,
 * CommentJsonBuilder converts each Task in msg.obj, and the results are gathered under "list",
 * logged, and passed to the page's getTaskChildren function. Any other code only logs an error
 * with msg.obj.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;
import android.os.Message;

import app.util.Logger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.task.CommentJsonBuilder;
import com.velmemex.fishbone.task.Task;

import java.util.ArrayList;

class TaskTreeCallback implements Handler.Callback{
    final TaskInfoFragment fragment;

    TaskTreeCallback(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // One builder is reused for every task in the loop.
            CommentJsonBuilder builder = new CommentJsonBuilder();
            ArrayList<Task> taskList = (ArrayList<Task>) msg.obj;
            JSONObject data = new JSONObject();
            JSONArray list = new JSONArray();

            // A null task list still sends {"list":[]}, so the page is called even when there are
            // no children.
            if (taskList != null) {
                for (int i = 0; i < taskList.size(); i++) {
                    JSONObject task = builder.toJson(taskList.get(i));
                    list.add(task);
                }
            }

            data.put("list", list);
            Logger.getInstance().debug("list:" + data.toJSONString());
            fragment.task_info_webview.callJavaScript("getTaskChildren", data);
        } else {
            Logger.getInstance().error("get task tree error " + msg.obj);
        }
        return true;
    }
}
