/*
 * Handles the sign-settings reply from the server. On result 0 it stores the sign_setting object
 * in the local database, where getSignSettingDetail reads it on its next call, and passes the same
 * object to the caller. Otherwise it passes the server's msg text. what carries the result code,
 * or 1 when there is no reply.
 */
package attendance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.database.DatabaseManager;

class SignSettingDetailCallback implements Handler.Callback {
    final AttendanceManager manager;
    final Handler replyHandler;

    SignSettingDetailCallback(AttendanceManager manager, Handler replyHandler) {
        this.manager = manager;
        this.replyHandler = replyHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message reply = Message.obtain();

        JSONObject ret = (JSONObject) msg.obj;
        if (ret != null) {
            Logger.getInstance().debug("getSignSettingDetailFromServer ret=" + ret.toJSONString());

            int result = ret.getIntValue("result");
            if (result == 0) {
                JSONObject signSetting = ret.getJSONObject("sign_setting");

                // Saving before replying means the cache already holds the server copy when the
                // caller handles this message.
                DatabaseManager.getInstance().getSignSettingDb().saveSignSetting(signSetting);
                reply.obj = signSetting;
                Logger.getInstance().info("getSignSettingDetail from server :  " + signSetting.toJSONString());
            } else {
                reply.obj = ret.getString("msg");
            }
            reply.what = result;

        } else {
            reply.what = 1;
            reply.obj = "获取考勤设置信息失败";
        }

        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }

        return true;
    }
}
