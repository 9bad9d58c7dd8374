/*
 * Turns a statistics (analysis) response into a Message for the caller's handler. On result 0 its
 * obj is a new JSONObject holding only total and list; otherwise it holds the server's msg text,
 * or for a null response code 1 and a fixed text.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class FinanceStatisticsCallback implements Handler.Callback {
    
    final FinanceManager manager;
    final Handler replyHandler;

    FinanceStatisticsCallback(FinanceManager manager, Handler networkHandler) {
    this.manager = manager;
    this.replyHandler = networkHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message reply = Message.obtain();
        JSONObject jsonData = (JSONObject)msg.obj;
        if (jsonData != null) {
            Logger.getInstance().debug("fetchFinanceTotalStatistics ret=" + jsonData.toJSONString());
            // A response without result reads as 0 and is handled as success.
            int result = jsonData.getIntValue("result");
            if (result == 0) {
                JSONObject info = new JSONObject();
                // Only total and list are copied into the reply; a missing total becomes 0, and a
                // missing list is stored as null.
                info.put("total", jsonData.getIntValue("total"));
                info.put("list", jsonData.getJSONArray("list"));
                reply.obj = info;
            } else {
                reply.obj = jsonData.getString("msg");
            }
            reply.what = result;
            
        } else {
            // Code 1 marks a missing response, so callers must not treat 1 as a server code only.
            reply.what = 1;
            reply.obj = "获取统计数据失败";
        }
        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }
        return true;
    }

}
