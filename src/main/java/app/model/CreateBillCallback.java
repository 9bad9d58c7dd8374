/*
 * Converts the create-bill response into one reply for the caller's handler. what is the server
 * result code, or 1 with a fixed failure text when the response is null. BillManager.createBill
 * attaches it to the request.
 */
package app.model;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class CreateBillCallback  implements Handler.Callback{
    final BillManager manager;
    final Handler resultHandler;

    CreateBillCallback(BillManager manager, Handler resultHandler){
        this.manager = manager;
        this.resultHandler = resultHandler;
    }
    @Override
    public boolean handleMessage(Message msg) {
        Message reply = Message.obtain();
        JSONObject retBiz = (JSONObject)msg.obj;
        if(retBiz != null) {
            Logger.getInstance().debug("create bill ret="+retBiz.toJSONString());
            int retCode = retBiz.getIntValue("result");
            // On success obj stays null, so the caller learns only that creation worked and
            // receives no record.
            if (retCode != 0) {
               reply.obj = retBiz.getString("msg");
            }
            reply.what = retCode;
        }
        else {
            reply.what = 1;
            reply.obj = "记一笔创建失败";
        }

        if(resultHandler != null) {
            resultHandler.sendMessage(reply);
        }

        return true;
    }
}
