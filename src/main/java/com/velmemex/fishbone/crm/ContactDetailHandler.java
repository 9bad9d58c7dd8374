/*
 * Converts a raw CRM contact-detail reply into a message for the receiving Handler: what carries
 * the result code, and obj carries the contact JSON on 0 or the server's msg otherwise.
 */
package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class ContactDetailHandler implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;

    ContactDetailHandler(CrmService crmService, Handler receiver) {
        this.crmManager = crmService;
        this.handler = receiver;
    }

    @Override
    public boolean handleMessage(Message message) {
        Message newMsg = Message.obtain();
        JSONObject ret = (JSONObject) message.obj;
        if (ret != null) {
            int result = ret.getIntValue("result");
            if (result == 0) {
                JSONObject contactObj = ret.getJSONObject("contact");
                newMsg.obj = contactObj;
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
        } else {
            newMsg.what = 1;
            newMsg.obj = "获取联系人详情失败";
        }
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
