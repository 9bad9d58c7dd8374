/*
 * Turns the customer list reply into a message for the receiver: each array entry is parsed by the
 * service, and the result code and count are passed on.
 */
package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * On result 0, obj is {list of parsed customers, count}. Otherwise obj is the "msg" text; what
 * carries the result code, or 1 when the reply is missing.
 */
class ListCustomersCallback implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;

    ListCustomersCallback(CrmService crmService, Handler receiver) {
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
                ArrayList<CrmCustomer> customers = new ArrayList<CrmCustomer>();
                JSONArray array = ret.getJSONArray("list");
                // A missing list leaves customers empty instead of failing.
                for (int i = 0; array != null && i < array.size(); i++) {
                    CrmCustomer customer = crmManager.parseCustomer(array.getJSONObject(i));
                    // Entries that parseCustomer rejects with null are dropped, so the list can be
                    // shorter than the array.
                    if (customer != null) {
                        customers.add(customer);
                    }
                }
                JSONObject listResult = new JSONObject();
                listResult.put("list", customers);
                // count is the reply's own value, 0 when absent, not customers.size(); for example
                // 20 entries with one unparsable give a list of 19 beside the unchanged count.
                listResult.put("count", ret.getIntValue("count"));
                newMsg.obj = listResult;
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
        } else {
            newMsg.what = 1;
            newMsg.obj = "获取客户列表失败";
        }
        // With no receiver the message is built and dropped.
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
