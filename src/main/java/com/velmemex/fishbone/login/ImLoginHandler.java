package com.velmemex.fishbone.login;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * VIT_LOGIN_REQ 的结果: IM 登录成功才算登录成功
 */
class ImLoginHandler implements Handler.Callback {
    final LoginCallback callback;

    ImLoginHandler(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject rsp = (JSONObject) msg.obj;
        int result = rsp == null ? -1 : rsp.getIntValue("result");
        LoginManager.setLoginState(result == 0 ? LoginState.LOGIN_SUCCESS : LoginState.LOGIN_FAIL);
        callback.onResult(result, rsp == null ? "" : rsp.getString("msg"));
        return true;
    }
}
