/*
 * Converts the batch-delete response into one reply for the caller's handler. what is the server
 * result code, or 1 with a fixed failure text when the response is null. deleteBill and
 * deleteBills both route here.
 */
package app.model;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class DeleteBillCallback  implements Handler.Callback{
    final BillManager manager;
    final Handler resultHandler;

    DeleteBillCallback(BillManager manager, Handler resultHandler){
        this.manager = manager;
        this.resultHandler = resultHandler;
    }
    @Override
    public boolean handleMessage(Message msg) {
        Message reply = Message.obtain();
        JSONObject retBiz = (JSONObject)msg.obj;
        if(retBiz != null) {
            Logger.getInstance().debug("delete bill ret="+retBiz.toJSONString());
            int retCode = retBiz.getIntValue("result");
            // On success obj is null. A nonzero code carries the server msg and covers the whole
            // bill_ids batch at once.
            if (retCode != 0) {
                reply.obj = retBiz.getString("msg");
            }
            reply.what = retCode;
        }
        else {
            reply.what = 1;
            reply.obj = "删除记录失败";
        }

        if(resultHandler != null) {
            resultHandler.sendMessage(reply);
        }

        return true;
    }
}
