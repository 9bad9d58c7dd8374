/*
 * Turns the server response to a borrow-application create or restart request into a Message for
 * the caller's handler. Its what holds the server result code, and for a non-zero code its obj
 * holds the server's msg text.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class BorrowApplyCallback implements Handler.Callback {

    final FinanceManager manager;
    final boolean restart;
    final Handler replyHandler;

    BorrowApplyCallback(FinanceManager manager, boolean restart, Handler replyHandler) {
        this.manager = manager;
        this.restart = restart;
        this.replyHandler = replyHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message reply = Message.obtain();
        JSONObject jsonData = (JSONObject)msg.obj;
        if (jsonData != null) {
            Logger.getInstance().debug("postBorrowFinanceApply ret=" + jsonData.toJSONString());
            // fastjson's getIntValue yields 0 for a missing key, so a response without result is
            // reported as success with a null obj.
            int result = jsonData.getIntValue("result");
            if (result != 0) {
                reply.obj = jsonData.getString("msg");
            }
            reply.what = result;
            
        } else {
            // A null response is reported as code 1 with a fixed text that differs between restart
            // and first creation.
            reply.what = 1;
            if (restart == true) {
                reply.obj = "重新发起借款申请失败";
            } else {
                reply.obj = "创建借款申请失败";
            }
        }
            
        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }
        return true;
    }
}
