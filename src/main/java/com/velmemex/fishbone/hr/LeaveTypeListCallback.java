/*
 * Turns the leave type list reply into Employee objects for the caller's handler. Each object is
 * created from the type's name and given its numeric id.
 */
package com.velmemex.fishbone.hr;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import app.protocol.Employee;

/**
 * Turns the leave type list ({id, name}) into Employee entries with what 0.
 */
class LeaveTypeListCallback implements Handler.Callback {
    final Handler handler;

    LeaveTypeListCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message m = Message.obtain();
        JSONObject ret = (JSONObject) msg.obj;
        if (ret != null && ret.getIntValue("result") == 0) {
            ArrayList types = new ArrayList();
            JSONArray list = ret.getJSONArray("list");
            // A missing list gives an empty list with what 0.
            for (int i = 0; list != null && i < list.size(); i++) {
                Employee type = Employee.create(list.getJSONObject(i).getString("name"));
                type.setId(list.getJSONObject(i).getIntValue("id"));
                types.add(type);
            }
            m.what = 0;
            m.obj = types;
        } else {
            // Any failure reports what 1, not the server's result code. obj is the server msg, or
            // a fixed text when there is no reply.
            m.what = 1;
            m.obj = ret == null ? "获取请假类型失败" : ret.getString("msg");
        }
        handler.sendMessage(m);
        return true;
    }
}
