/*
 * Turns a raw reply for CRM field sign-in records into a message for the receiving Handler,
 * logging the whole reply at debug level first. Each list element goes through
 * CrmService.callParseSignRecord with this handler's service, and records that come back null are
 * dropped. On result 0, obj is a JSONObject with the record list and the reply's count; otherwise
 * it is the server's msg, and a missing reply becomes code 1 with a fixed text.
 */
package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import app.util.Logger;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class FetchSignRecordHandler implements Handler.Callback {

    final CrmService crmManager;
    final Handler handler;

    FetchSignRecordHandler(CrmService crmService, Handler handler) {
        this.crmManager = crmService;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message message) {
        Message newMsg = Message.obtain();
        JSONObject ret = (JSONObject) message.obj;
        if (ret != null) {
            Logger.getInstance().debug("fetchCrmSignRecord ret=" + ret.toJSONString());
            int result = ret.getIntValue("result");
            if (result == 0) {
                ArrayList<SignRecord> signRecords = new ArrayList<SignRecord>();
                JSONArray array = ret.getJSONArray("list");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    SignRecord rec = CrmService.callParseSignRecord(crmManager, obj);
                    if (rec != null) {
                        signRecords.add(rec);
                    }
                }
                // As in the contact list, count reports the server total, which can differ from
                // the number of records kept.
                int count = ret.getIntValue("count");
                JSONObject listResult = new JSONObject();
                listResult.put("list", signRecords);
                listResult.put("count", count);
                newMsg.obj = listResult;
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
        } else {
            newMsg.what = 1;
            newMsg.obj = "获取CRM外勤签到记录失败";
        }
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
