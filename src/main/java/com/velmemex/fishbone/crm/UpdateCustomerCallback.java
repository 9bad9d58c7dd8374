package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * Forwards the server's "msg" text with the result code as what; when the reply is missing, what
 * is 1 and obj the failure text. The other CRM update callbacks differ only in that text.
 */
class UpdateCustomerCallback implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;
    final String failText;

    UpdateCustomerCallback(CrmService crmService, Handler receiver) {
        this(crmService, receiver, "更新客户失败");
    }

    UpdateCustomerCallback(CrmService crmService, Handler receiver, String failText) {
        this.crmManager = crmService;
        this.handler = receiver;
        this.failText = failText;
    }

    @Override
    public boolean handleMessage(Message message) {
        Message newMsg = Message.obtain();
        JSONObject ret = (JSONObject) message.obj;
        if (ret != null) {
            newMsg.what = ret.getIntValue("result");
            newMsg.obj = ret.getString("msg");
        } else {
            newMsg.what = 1;
            newMsg.obj = failText;
        }
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
