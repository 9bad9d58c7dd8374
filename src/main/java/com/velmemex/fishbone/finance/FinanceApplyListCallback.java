/*
 * Converts an application-list response into an ArrayList of FinanceBaseItem built by
 * FinanceManager.parseApply and posts it to the caller's handler with the result code in what.
 * Failures carry the server's msg text, or for a null response code 1 and a fixed text.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class FinanceApplyListCallback implements Handler.Callback {

    final FinanceManager manager;
    final Handler replyHandler;

    FinanceApplyListCallback(FinanceManager manager, Handler networkHandler) {
        this.manager = manager;
        this.replyHandler = networkHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message reply = Message.obtain();
        JSONObject jsonData = (JSONObject)msg.obj;
        if (jsonData != null) {
            Logger.getInstance().debug("getFinanceApplyList ret=" + jsonData.toJSONString());
            int result = jsonData.getIntValue("result");
            // Only result 0 is parsed; any other code sends the server message instead of a list.
            if (result == 0) {
                ArrayList list = new ArrayList();
                JSONArray jsonList = jsonData.getJSONArray("list");
                for (int i = 0; i < jsonList.size(); i ++) {
                    // Entries that parseApply rejects, such as empty objects or process types with
                    // no item, are dropped, so three JSON entries can yield fewer than three
                    // items.
                    FinanceBaseItem item = manager.parseApply(jsonList.getJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
                // An empty server list still succeeds, with an empty ArrayList as obj.
                reply.obj = list;
            } else {
                reply.obj = jsonData.getString("msg");
            }
            reply.what = result;
            
        } else {
            reply.what = 1;
            reply.obj = "获取审批列表失败";
        }
        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }
        return true;
    }
}
