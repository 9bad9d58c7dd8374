package com.velmemex.fishbone.login;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.im.IMSyncManager;
import com.velmemex.fishbone.organization.OrganizationManager;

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
        if (result == 0) {
            // the organisation (company, departments, staff) follows every login
            OrganizationManager.getInstance().requestOrgSync();
            // the discussion groups (members who left, groups gone while logged out)
            GroupManager.getInstance().syncGroupList();
            // and the chat history sync (recent sessions, then new messages)
            IMSyncManager.getInstance().start();
        }
        callback.onResult(result, rsp == null ? "" : rsp.getString("msg"));
        return true;
    }
}
