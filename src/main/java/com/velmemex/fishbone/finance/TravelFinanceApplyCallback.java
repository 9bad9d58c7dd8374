/*
 * Reports the outcome of submitting a travel expense claim to the caller's handler. what is the
 * server result code, and only non-zero codes carry the server "msg". A null reply gives what=1
 * with a fixed text picked by resubmit. Nothing is sent when no handler was given.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class TravelFinanceApplyCallback implements Handler.Callback {
    final FinanceManager manager;
    final boolean resubmit;
    final Handler handler;

    TravelFinanceApplyCallback(FinanceManager manager, boolean resubmit, Handler handler) {
        this.manager = manager;
        this.resubmit = resubmit;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message m = Message.obtain();
        JSONObject ret = (JSONObject) msg.obj;

        if (ret != null) {
            Logger.getInstance().debug("postTravelFinanceApply ret=" + ret.toJSONString());
            int result = ret.getIntValue("result");

            // On success obj stays null; what=0 is the only signal.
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

        if (handler != null) {
            handler.sendMessage(m);
        }

        return true;
    }
}
