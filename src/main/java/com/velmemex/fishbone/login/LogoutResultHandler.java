/*
 * Passes the logout reply to the LoginCallback. It sends the result code and msg, or -1 and empty
 * text when the reply is null; the login state is not touched.
 */
package com.velmemex.fishbone.login;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * VIT_LOGOUT_REQ 的结果
 */
class LogoutResultHandler implements Handler.Callback {
    final LoginCallback callback;

    LogoutResultHandler(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject rsp = (JSONObject) msg.obj;
        callback.onResult(rsp == null ? -1 : rsp.getIntValue("result"), rsp == null ? "" : rsp.getString("msg"));
        return true;
    }
}
