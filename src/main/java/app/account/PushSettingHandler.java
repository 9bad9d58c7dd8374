/*
 * Logs the server reply to a push-setting request: a null reply, the reply text, and whether the
 * result is 0. Nothing is reported back to a caller.
 */
package app.account;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class PushSettingHandler implements Handler.Callback {

    final AccountManager owner;

    PushSettingHandler(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {

        JSONObject json = (JSONObject) msg.obj;
        if (json == null) {

            Logger.getInstance().info("push setting vit return null");
        } else {

            Logger.getInstance().info("push setting  vit return " + json.toJSONString());
            if (json.getIntValue("result") == 0) {

                Logger.getInstance().info("push setting  send success");
            } else {

                Logger.getInstance().info("push setting send fail");
            }
        }

        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
