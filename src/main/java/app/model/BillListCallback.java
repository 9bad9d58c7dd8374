/*
 * Turns the server's bill-list response into one reply for the caller's Handler.
 * BillManager.fetchBillList registers it with the request. handleMessage reads the response
 * JSONObject from msg.obj, converts each entry with BillManager.parseBill and sends a single
 * Message whose what is the result code.
 */
package app.model;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class BillListCallback  implements Handler.Callback{
    final BillManager manager;
    final Handler resultHandler;

    BillListCallback(BillManager manager, Handler resultHandler){
        this.manager = manager;
        this.resultHandler = resultHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message reply = Message.obtain();

        // A null response skips parsing entirely; the else branch then reports what=1 with a fixed
        // failure text.
        JSONObject retBiz = (JSONObject)msg.obj;
        if(retBiz != null) {
            Logger.getInstance().debug("fetch bill list ret="+retBiz.toJSONString());
            int retCode = retBiz.getIntValue("result");
            if (retCode == 0) {
                ArrayList items = new ArrayList();
                JSONObject retObj = new JSONObject();
                JSONArray jBills = retBiz.getJSONArray("list");

                int i = 0;
                int size = jBills.size();
                while(i<size){
                    JSONObject bill = jBills.getJSONObject(i);
                    // Null entries, empty entries and entries that parseBill turns into null are
                    // skipped, so list can be shorter than the server array. count is copied
                    // unchanged from the response, so it may read 42 while list holds 20.
                    if(bill != null && !bill.isEmpty()) {
                        Bill item = manager.parseBill(bill);
                        if(item != null)
                            items.add(item);
                    }

                    ++i;
                }

                retObj.put("count",retBiz.getIntValue("count"));
                retObj.put("list",items);
                reply.obj = retObj;
            } else {
                // On a nonzero result, obj is the server's msg string and what carries that same
                // code.
                reply.obj = retBiz.getString("msg");
            }
            reply.what = retCode;
        }
        else {
            reply.what = 1;
            reply.obj = "获取记账列表记录失败";
        }

        // Without a result handler the reply is dropped. Returning true marks the incoming message
        // as handled in every case.
        if(resultHandler != null) {
            resultHandler.sendMessage(reply);
        }

        return true;
    }
}
