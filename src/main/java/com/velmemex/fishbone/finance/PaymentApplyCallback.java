/*
 * Turns the server response to a payment-application create or restart request into a Message for
 * the caller's handler. Its what holds the server result code, and for a non-zero code its obj
 * holds the server's msg text.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class PaymentApplyCallback implements Handler.Callback {
    
    final FinanceManager manager;
    final boolean restart;
    final Handler replyHandler;

    PaymentApplyCallback(FinanceManager manager, boolean restart, Handler replyHandler) {
        this.manager = manager;
        this.restart = restart;
        this.replyHandler = replyHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message reply = Message.obtain();
        JSONObject jsonData = (JSONObject)msg.obj;
        if (jsonData != null) {
            Logger.getInstance().debug("postPaymentFinanceApply ret=" + jsonData.toJSONString());
            // getIntValue returns 0 when result is missing, so such a response counts as success
            // and obj stays null.
            int result = jsonData.getIntValue("result");
            if (result != 0) {
                reply.obj = jsonData.getString("msg");
            }
            reply.what = result;
            
        } else {
            // A null response becomes code 1 with a fixed text that depends on whether this was a
            // restart or a first creation.
            reply.what = 1;
            if (restart == true) {
                reply.obj = "重新发起付款申请失败";
            } else {
                reply.obj = "创建付款申请失败";
            }
        }
            
        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }
        return true;
    }

}
