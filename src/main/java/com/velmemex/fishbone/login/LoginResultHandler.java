/*
 * Handles the account login reply. On success it records the session token, the user id and the
 * current user, then sends the IM login. ImLoginHandler sets the final state and calls the same
 * LoginCallback, so the caller hears once per attempt.
 */
package com.velmemex.fishbone.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;

import api.ApiUrls;
import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

/**
 * ACT_LOGIN_REQ 的结果: 成功则保存令牌和当前用户, 再登录 IM; 失败则回调服务器的错误
 */
class LoginResultHandler implements Handler.Callback {
    final LoginCallback callback;

    LoginResultHandler(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject rsp = (JSONObject) msg.obj;
        // A null reply becomes -1 and an empty message text.
        int result = rsp == null ? -1 : rsp.getIntValue("result");
        if (result != 0) {
            LoginManager.setLoginState(LoginState.LOGIN_FAIL);
            callback.onResult(result, rsp == null ? "" : rsp.getString("msg"));
            return true;
        }
        // Only the user's name comes from this reply. The token and the user id are read from
        // ApiUrls.
        JSONObject user = rsp.getJSONObject("user");
        CommonUtils.setUserToken(ApiUrls.token);
        CommonUtils.setUserId(ApiUrls.userId);
        Contact contact = new Contact();
        contact.setUuid(ApiUrls.userId);
        contact.setName(user.getString("name"));
        ContactManager.getInstance().setCurrentUser(contact);

        // The IM login sends the same token and user id that were just stored.
        JSONObject body = new JSONObject();
        body.put("token", ApiUrls.token);
        body.put("user_id", ApiUrls.userId);
        // The state is left at ongoing here; ImLoginHandler sets success or failure.
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_LOGIN_REQ, body,
                new Handler(Looper.getMainLooper(), new ImLoginHandler(callback)));
        return true;
    }
}
