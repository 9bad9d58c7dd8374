/*
 * Converts the single-bill detail response into a Bill for the caller's handler. The bill_memo
 * object is parsed with BillManager.parseBill. what is the server result code, or 1 with a fixed
 * failure text when the response is null.
 */
package app.model;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class FetchBillCallback  implements Handler.Callback{
    final BillManager manager;
    final Handler resultHandler;

    FetchBillCallback(BillManager manager, Handler resultHandler){
        this.manager = manager;
        this.resultHandler = resultHandler;
    }
    @Override
    public boolean handleMessage(Message msg) {
        Message reply = Message.obtain();
        JSONObject retBiz = (JSONObject)msg.obj;
        if(retBiz != null) {
            Logger.getInstance().debug("fetch one bill ret="+retBiz.toJSONString());
            int retCode = retBiz.getIntValue("result");
            if (retCode == 0) {
                JSONObject jBill = retBiz.getJSONObject("bill_memo");
                // If the result is 0 but bill_memo is missing or empty, the reply carries what=0
                // with a null obj, so callers must check obj.
                if(jBill != null && !jBill.isEmpty()) {
                    reply.obj = manager.parseBill(jBill);
                }
            }
            else {
                reply.obj = retBiz.getString("msg");
            }
            reply.what = retCode;
        }
        else {
            reply.what = 1;
            reply.obj = "获取单条记录失败";
        }

        if(resultHandler != null) {
            resultHandler.sendMessage(reply);
        }

        return true;
    }


}
