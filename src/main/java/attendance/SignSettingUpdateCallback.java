/*
 * Handles the reply to a sign-settings add or modify request. On result 0 it caches the
 * sign_setting object the server returns; otherwise it puts the server's msg text in obj. what
 * carries the result code.
 */
package attendance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.database.DatabaseManager;

class SignSettingUpdateCallback implements Handler.Callback {
    final AttendanceManager manager;
    final Handler replyHandler;

    SignSettingUpdateCallback(AttendanceManager manager, Handler replyHandler) {
        this.manager = manager;
        this.replyHandler = replyHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message reply = Message.obtain();

        JSONObject ret = (JSONObject) msg.obj;
        if (ret != null) {
            Logger.getInstance().debug("updateSignSettingInfo ret=" + ret.toJSONString());

            int result = ret.getIntValue("result");
            if (result == 0) {
                // On success obj stays null, and only what 0 marks it.
                DatabaseManager.getInstance().getSignSettingDb().saveSignSetting(ret.getJSONObject("sign_setting"));
            } else {
                reply.obj = ret.getString("msg");
            }

            reply.what = result;

        } else {
            // A missing reply gives -1 with no text, unlike the read callbacks, which use 1.
            reply.what = -1;
        }


        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }

        return true;
    }
}
