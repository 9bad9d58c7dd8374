package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Parses the label groups (one per module: level, status) into CrmItem of that module, keeps them
 * in the service's cache and forwards the list on result 0. Otherwise obj is the "msg" text; what
 * carries the result code, or 1 when the reply is missing.
 */
class LoadLabelsCallback implements Handler.Callback {
    final Handler handler;
    final CrmService crmManager;

    LoadLabelsCallback(CrmService crmService, Handler receiver) {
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
                ArrayList<CrmItem> labels = new ArrayList<CrmItem>();
                JSONArray groups = ret.getJSONArray("list");
                for (int g = 0; groups != null && g < groups.size(); g++) {
                    JSONObject group = groups.getJSONObject(g);
                    JSONArray array = group.getJSONArray("list");
                    for (int i = 0; array != null && i < array.size(); i++) {
                        JSONObject jsonLabel = array.getJSONObject(i);
                        CrmItem label = new CrmItem();
                        label.setUuid(jsonLabel.getString("uuid"));
                        label.setName(jsonLabel.getString("name"));
                        label.setType(group.getString("module"));
                        labels.add(label);
                    }
                }
                crmManager.dataCache.setItems(labels);
                newMsg.obj = labels;
            } else {
                newMsg.obj = ret.getString("msg");
            }
            newMsg.what = result;
        } else {
            newMsg.what = 1;
            newMsg.obj = "获取客户标签失败";
        }
        if (handler != null) {
            handler.sendMessage(newMsg);
        }
        return true;
    }
}
