package com.velmemex.fishbone.hr;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Collects the HR list replies into groups: my applications first, then those waiting for me.
 * After the first list it asks for the next one; after the last it hands the groups on with
 * what 0, or the first failure with its result and msg.
 */
class HrApplyListCallback implements Handler.Callback {
    final HrApi api;
    final ArrayList groups;
    final Handler handler;

    HrApplyListCallback(HrApi api, ArrayList groups, Handler handler) {
        this.api = api;
        this.groups = groups;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject ret = (JSONObject) msg.obj;
        Message m = Message.obtain();
        if (ret == null || ret.getIntValue("result") != 0) {
            m.what = ret == null ? 1 : ret.getIntValue("result");
            m.obj = ret == null ? "获取审批列表失败" : ret.getString("msg");
            handler.sendMessage(m);
            return true;
        }
        ArrayList requests = new ArrayList();
        JSONArray list = ret.getJSONArray("list");
        for (int i = 0; list != null && i < list.size(); i++) {
            requests.add(HrRequest.fromJson(list.getJSONObject(i)));
        }
        groups.add(requests);
        if (groups.size() == 1) {
            api.fetchChargeByMe(groups, handler);
        } else {
            m.what = 0;
            m.obj = groups;
            handler.sendMessage(m);
        }
        return true;
    }
}
