/*
 * Converts a raw share-list reply into a message for the receiving Handler, building one
 * ActivityRecord per list element from its uuid, nick_name and create_date. On result 0, obj is a
 * JSONObject with the records and the reply's count; otherwise it is the server's msg, and a
 * missing reply becomes code 1 with a fixed text.
 */
package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.Person;

import java.util.ArrayList;
import java.util.List;

class ShareListHandler implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;

    ShareListHandler(CrmService crmService, Handler receiver) {
        this.handler = receiver;
        this.crmManager = crmService;
    }

    @Override
    public boolean handleMessage(Message message) {
        Message newMsg = Message.obtain();
        JSONObject ret = (JSONObject) message.obj;
        if (ret != null) {
            // fastjson's getIntValue yields 0 when the key is absent, so a reply without result
            // takes the success path.
            int result = ret.getIntValue("result");
            if (result == 0) {
                List<ActivityRecord> records = new ArrayList<ActivityRecord>();
                JSONArray array = ret.getJSONArray("list");
                int size = array.size();
                // No element is skipped: a missing uuid or nick_name leaves null on the Person,
                // and a missing create_date gives 0.
                for (int i = 0; i < size; i++) {
                    JSONObject recObj = array.getJSONObject(i);
                    Person person = new Person();
                    person.setUuid(recObj.getString("uuid"));
                    person.setNickName(recObj.getString("nick_name"));
                    ActivityRecord rec = new ActivityRecord();
                    rec.setPerson(person);
                    rec.setCreateDate(recObj.getLongValue("create_date"));
                    records.add(rec);
                }
                JSONObject activityResult = new JSONObject();
                activityResult.put("list", records);
                activityResult.put("count", ret.getIntValue("count"));
                newMsg.obj = activityResult;
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
        } else {
            newMsg.what = 1;
            newMsg.obj = "获取共享列表失败";
        }
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
