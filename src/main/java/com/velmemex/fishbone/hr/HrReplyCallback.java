/*
 * Passes a submit reply to the caller's handler. what is the server result (0 on success) and obj
 * its msg; a missing reply gives what 1 with the form's own fail text.
 */
package com.velmemex.fishbone.hr;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * Hands a submit reply on: what is the server's result, obj its msg.
 */
class HrReplyCallback implements Handler.Callback {
    final Handler handler;
    final String failText;

    HrReplyCallback(Handler handler, String failText) {
        this.handler = handler;
        this.failText = failText;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message m = Message.obtain();
        JSONObject ret = (JSONObject) msg.obj;
        if (ret != null) {
            m.what = ret.getIntValue("result");
            m.obj = ret.getString("msg");
        } else {
            m.what = 1;
            m.obj = failText;
        }
        // With no handler, the reply is dropped.
        if (handler != null) {
            handler.sendMessage(m);
        }
        return true;
    }
}
