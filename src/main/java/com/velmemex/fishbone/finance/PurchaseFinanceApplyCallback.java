/*
 * Reports the outcome of submitting a purchase expense claim to the caller's handler. The server
 * reply arrives as a JSONObject in msg.obj, and what is set to its result code. A null reply gives
 * what=1 with one of two fixed failure texts, chosen by the resubmit flag.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class PurchaseFinanceApplyCallback implements Handler.Callback {
    final FinanceManager manager;
    /**
     * Only decides which failure text is used when no reply arrives.
     */
    final boolean resubmit;
    final Handler handler;

    PurchaseFinanceApplyCallback(FinanceManager manager, boolean resubmit, Handler handler) {
        this.manager = manager;
        this.resubmit = resubmit;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message m = Message.obtain();
        JSONObject ret = (JSONObject) msg.obj;

        if (ret != null) {
            Logger.getInstance().debug("postPurchaseFinanceApply ret=" + ret.toJSONString());
            int result = ret.getIntValue("result");

            // On success obj stays null, so receivers should rely on what alone.
            if (result != 0) {
                m.obj = ret.getString("msg");
            }

            m.what = result;
        } else {
            m.what = 1;
            if (resubmit) {
                m.obj = "重新发起报销申请失败";
            } else {
                m.obj = "创建报销申请失败";
            }
        }

        handler.sendMessage(m);

        return true;
    }
}
