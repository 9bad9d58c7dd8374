/*
 * Converts the current-sign-info reply into a Message for the caller, with the server's result
 * code in what and, in obj, a DailySignSummary on success or the server's msg text otherwise.
 */
package attendance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class CurrentSignCallback implements Handler.Callback {
    final AttendanceManager manager;
    final Handler replyHandler;

    CurrentSignCallback(AttendanceManager manager, Handler replyHandler) {
        this.manager = manager;
        this.replyHandler = replyHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message reply = Message.obtain();

        JSONObject ret = (JSONObject) msg.obj;
        if(ret != null) {
            Logger.getInstance().debug("userSign ret=" + ret.toJSONString());

            int result = ret.getIntValue("result");
            if(result == 0) {
                JSONObject dailySignSummary = ret.getJSONObject("sign");
                // obj can be null on success when the sign object is missing or empty.
                reply.obj = manager.parseDaySign(dailySignSummary);
            }
            else {
                reply.obj = ret.getString("msg");
            }
            reply.what = result;
        } else {
            reply.what = 1;
            reply.obj = "获取考勤信息失败";
        }

        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }

        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }
}
