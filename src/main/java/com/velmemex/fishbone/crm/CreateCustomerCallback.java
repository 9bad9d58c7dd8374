package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * Forwards the created "customer" object on result 0. Otherwise obj is the "msg" text; what
 * carries the result code, or 1 with the failure text when the reply is missing.
 */
class CreateCustomerCallback implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;
    final String failText;

    CreateCustomerCallback(CrmService crmService, Handler receiver) {
        this(crmService, receiver, "创建客户失败");
    }

    CreateCustomerCallback(CrmService crmService, Handler receiver, String failText) {
        this.crmManager = crmService;
        this.handler = receiver;
        this.failText = failText;
    }

    @Override
    public boolean handleMessage(Message message) {
        Message newMsg = Message.obtain();
        JSONObject ret = (JSONObject) message.obj;
        if (ret != null) {
            int result = ret.getIntValue("result");
            if (result == 0) {
                newMsg.obj = ret.getJSONObject("customer");
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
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
