package app.account;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.organization.OrganizationManager;

/**
 * Relays a user-info change reply to the caller as what = result code and obj = msg; on success
 * the organisation is synced, so the change reaches the local data.
 */
class ModifyUserInfoHandler implements Handler.Callback {

    final AccountManager owner;
    final Handler handler;

    ModifyUserInfoHandler(AccountManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message m = Message.obtain();
        JSONObject json = (JSONObject) msg.obj;
        int ret = 1;
        String msg_str = "修改用户信息失败";
        if (json != null && !json.isEmpty()) {

            if (json.getIntValue("result") == 0) {
                OrganizationManager.getInstance().requestOrgSync();
            }
            ret = json.getIntValue("result");
            msg_str = json.getString("msg");
        }
        m.what = ret;
        m.obj = msg_str;
        if (handler != null) {
            handler.sendMessage(m);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
