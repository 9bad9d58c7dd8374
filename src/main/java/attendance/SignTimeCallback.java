/*
 * Handles the reply to a sign-in or sign-out request and reports the recorded time. what carries
 * the result code, and obj holds sign_time as a Long on success or the server's msg text
 * otherwise.
 */
package attendance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class SignTimeCallback implements Handler.Callback {
    final AttendanceManager manager;
    final Handler replyHandler;
    /**
     * The status given to requestSign, kept to choose which half of the reply to read.
     */
    final int signType;

    SignTimeCallback(AttendanceManager manager, int status, Handler replyHandler) {
        this.manager = manager;
        this.signType = status;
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
                JSONObject sign = ret.getJSONObject("sign");
                if (sign != null) {
                    // Type 1 reads sign.sign_in.sign_time, and any other value reads
                    // sign.sign_out. The time arrives as a string and Long.valueOf parses it, so
                    // "12345" becomes the Long 12345. Without a sign object obj stays null while
                    // what is 0.
                    if (signType == 1) {
                        JSONObject signTime = sign.getJSONObject("sign_in");

                        reply.obj = Long.valueOf(signTime.getString("sign_time"));
                    } else {
                        JSONObject signTime = sign.getJSONObject("sign_out");

                        reply.obj = Long.valueOf(signTime.getString("sign_time"));
                    }
                }
            }
            else {
                reply.obj = ret.getString("msg");
            }

            reply.what = result;
        } else {
            reply.what = -1;
        }


        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }

        return true;
    }
}
