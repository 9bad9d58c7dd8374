/*
 * Relays the reply to a delete-department request for the stored department uuid to the caller's
 * Handler, with what = result code and obj = msg text. On success it updates the local
 * organisation data before the caller is told.
 */
package app.account;

import android.os.Handler;
import android.os.Message;

import app.database.DatabaseManager;
import app.util.OrgOperation;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.organization.OrganizationManager;

class DeleteDeptHandler implements Handler.Callback {

    final AccountManager owner;
    final String uuid;
    final Handler handler;

    DeleteDeptHandler(AccountManager owner, String uuid, Handler handler) {
        this.owner = owner;
        this.uuid = uuid;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message m = Message.obtain();
        JSONObject json = (JSONObject) msg.obj;
        int ret = 1;
        String msg_str = "删除部门失败";
        // An empty JSON object is treated like no reply, so the caller gets what = 1 and the fixed
        // failure text.
        if (json != null && !json.isEmpty()) {

            // Only result 0 removes the local department row matched by uuid, then syncs the
            // organisation, whose update refreshes the screens.
            if (json.getIntValue("result") == 0) {

                JSONObject params = new JSONObject();
                params.put("uuid", uuid);
                DatabaseManager.getInstance().getOrgDb().deleteRecord(OrgOperation.OrgOperaDept, params);
                OrganizationManager.getInstance().requestOrgSync();
            }
            ret = json.getIntValue("result");
            msg_str = json.getString("msg");
        }
        m.what = ret;
        m.obj = msg_str;
        // With no caller Handler nothing is reported, but on success the local delete and the sync
        // still run.
        if (handler != null) {
            handler.sendMessage(m);
        }
        return true;
    }
}
