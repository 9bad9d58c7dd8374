package com.velmemex.fishbone.task;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Turns a task reply from the socket into what the screens expect: what = 0 with a list of Task
 * (LIST), with the Task of a detail reply (DETAIL), or with the reply itself (JSON); on failure
 * what = the result code (1 when there is no reply) and obj = the server's message.
 */
class TaskReplyCallback implements Handler.Callback {
    static final int JSON = 0;
    static final int LIST = 1;
    static final int DETAIL = 2;

    final TaskManager manager;
    final int mode;
    /**
     * The work-tab list the reply belongs to (null for other lists).
     */
    final TaskType2 listType;
    final Handler handler;

    TaskReplyCallback(TaskManager manager, int mode, Handler handler) {
        this.manager = manager;
        this.mode = mode;
        this.listType = null;
        this.handler = handler;
    }

    TaskReplyCallback(TaskManager manager, Handler handler) {
        this(manager, JSON, handler);
    }

    TaskReplyCallback(TaskManager manager, TaskType2 listType, Handler handler) {
        this.manager = manager;
        this.mode = LIST;
        this.listType = listType;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        Message reply = Message.obtain();
        if (json == null || json.isEmpty()) {
            reply.what = 1;
            reply.obj = "网络连接异常，请重试！";
        } else if (json.getIntValue("result") != 0) {
            reply.what = json.getIntValue("result");
            reply.obj = json.getString("msg");
        } else if (mode == LIST) {
            ArrayList<Task> list = new ArrayList<Task>();
            JSONArray tasks = json.getJSONArray("tasks");
            if (tasks != null) {
                for (int i = 0; i < tasks.size(); i++) {
                    list.add(manager.updateTask(tasks.getJSONObject(i)));
                }
            }
            if (listType != null) {
                manager.setUnread(listType, json.getJSONObject("tk_unread_count"));
            }
            reply.obj = list;
        } else if (mode == DETAIL) {
            Task task = manager.updateTask(json.getJSONObject(" task"));
            // fills the task's detail (text, attachments, partners) from the same reply
            Message detail = Message.obtain();
            detail.obj = json;
            new TaskDetailCallback2(task, null).handleMessage(detail);
            reply.obj = task;
        } else {
            reply.obj = json;
        }
        if (handler != null) {
            handler.sendMessage(reply);
        }
        return true;
    }
}
