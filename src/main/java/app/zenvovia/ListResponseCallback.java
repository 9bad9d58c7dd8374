/*
 * Turns a raw JSON list response into a result message for the caller: what is -1 with a network
 * error text when the response is null or empty, 0 with the parsed item list on success, or the
 * server's result code with its msg text otherwise.
 */
package app.zenvovia;

import android.os.Handler;
import android.os.Message;

import app.protocol.ActionCode;

import com.alibaba.fastjson.JSONObject;

class ListResponseCallback implements Handler.Callback {
    final ActionCode actionCode;
    final Handler handler;
    final ZenvoViaManager manager;

    ListResponseCallback(ZenvoViaManager manager, ActionCode actionCode, Handler handler) {
        this.manager = manager;
        this.actionCode = actionCode;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message resultMsg = Message.obtain();
        JSONObject response = (JSONObject)msg.obj;
        if(response == null || response.isEmpty())
        {
            resultMsg.what = -1;
            resultMsg.obj = "网络连接异常，请重试";
        }
        else
        {
            // fastjson's getIntValue yields 0 for a missing key, so a non-empty response without
            // result is treated as success.
            int result = response.getIntValue("result");
            if(result == 0)
            {
                resultMsg.obj = this.manager.parseItems(this.actionCode, response.getJSONArray("list"));
                resultMsg.what = result;
            }
            else
            {
                resultMsg.what = result;
                resultMsg.obj = response.getString("msg");
            }
        }
        if(handler != null)
            handler.sendMessage(resultMsg);
        return true;
    }
}
