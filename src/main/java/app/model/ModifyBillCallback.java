/*
 * Converts the modify-bill response into a reply carrying the updated Bill parsed from bill_memo
 * through BillManager.parseBill. what is the server result code, or 1 with a fixed failure text
 * when the response is null.
 */
package app.model;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class ModifyBillCallback  implements Handler.Callback{
    final BillManager manager;
    final Handler resultHandler;

    ModifyBillCallback(BillManager manager, Handler resultHandler){
        this.manager = manager;
        this.resultHandler = resultHandler;
    }
    @Override
    public boolean handleMessage(Message msg) {
        Message reply = Message.obtain();
        JSONObject retBiz = (JSONObject)msg.obj;
        if(retBiz != null) {
            Logger.getInstance().debug("modify bill ret="+retBiz.toJSONString());
            int retCode = retBiz.getIntValue("result");
            if (retCode == 0) {
                JSONObject jBill = retBiz.getJSONObject("bill_memo");
                // If the result is 0 but bill_memo is missing or empty, obj stays null even though
                // what reports success.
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
            reply.obj = "修改记录失败";
        }

        if(resultHandler != null) {
            resultHandler.sendMessage(reply);
        }

        return true;
    }
}
