/*
 * Receives the reminder list reply and hands its "reminder" array to the manager only when result
 * is 0.
 */
package com.velmemex.fishbone.appreminder;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * 提醒列表的结果
 */
class ReminderListHandler implements Handler.Callback {
    final ReminderManager manager;

    ReminderListHandler(ReminderManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject rsp = (JSONObject) msg.obj;
        // A null reply, a nonzero result or a missing array leaves every red dot as it was and
        // posts no event.
        if (rsp != null && rsp.getIntValue("result") == 0 && rsp.getJSONArray("reminder") != null) {
            manager.onReminders(rsp.getJSONArray("reminder"));
        }
        return true;
    }
}
