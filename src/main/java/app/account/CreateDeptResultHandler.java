package app.account;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.organization.OrganizationManager;

/**
 * 创建部门返回接口
 */

class CreateDeptResultHandler implements Handler.Callback {

    /**
     * Relays the update-department reply to the caller as what = result code and obj = msg. On
     * success the organisation is synced; returning true stops further handling.
     */
    final AccountManager owner;
    final Handler handler;

    CreateDeptResultHandler(AccountManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {


        Message m = Message.obtain();
        JSONObject json = (JSONObject) msg.obj;
        int ret = 1;
        String msg_str = "创建部门失败";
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
        return true;
    }
}
