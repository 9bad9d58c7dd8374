package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Forwards the share operation that was sent on result 0. Otherwise obj is the "msg" text; what
 * carries the result code, or 1 when the reply is missing.
 */
class OperateContactShareCallback implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;
    final String operation;

    OperateContactShareCallback(CrmService crmService, String operation, Handler receiver) {
        this.crmManager = crmService;
        this.operation = operation;
        this.handler = receiver;
    }

    @Override
    public boolean handleMessage(Message message) {
        Message newMsg = Message.obtain();
        JSONObject ret = (JSONObject) message.obj;
        if (ret != null) {
            int result = ret.getIntValue("result");
            if (result == 0) {
                newMsg.obj = operation;
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
        } else {
            newMsg.what = 1;
            newMsg.obj = "共享联系人失败";
        }
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
