/*
 * Turns a raw CRM contact-list reply into a message for the receiving Handler, parsing each list
 * element into a CrmContact through the service's parseContact. On result 0, obj holds a
 * JSONObject with the parsed list and the server count; otherwise obj holds the server's msg, and
 * a missing reply becomes code 1 with a fixed text.
 */
package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class ContactListHandler implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;

    ContactListHandler(CrmService crmService, Handler receiver) {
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
                ArrayList<CrmContact> contacts = new ArrayList<CrmContact>();
                JSONArray array = ret.getJSONArray("list");
                // count is copied from the reply, not taken from the parsed list: with 10 elements
                // of which 2 parse to null, list holds 8 while count keeps the server's value.
                int count = ret.getIntValue("count");
                for (int i = 0; i < array.size(); i++) {
                    CrmContact contact = crmManager.parseContact(array.getJSONObject(i));
                    if (contact != null) {
                        contacts.add(contact);
                    }
                }
                JSONObject contactResult = new JSONObject();
                contactResult.put("list", contacts);
                contactResult.put("count", count);
                newMsg.obj = contactResult;
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
        } else {
            newMsg.what = 1;
            newMsg.obj = "获取CRM联系人列表失败";
        }
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
