/*
 * Converts the expense-type list response into CardInfo objects, stores them in the manager's
 * expenseTypeCache and forwards them to the caller's handler. BillManager.fetchExpenseTypes
 * registers it only when the cache is not valid.
 */
package app.model;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class ExpenseTypeListCallback implements  Handler.Callback{
    final BillManager manager;
    final Handler resultHandler;

    ExpenseTypeListCallback(BillManager manager, Handler resultHandler){
        this.manager = manager;
        this.resultHandler = resultHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Message reply = Message.obtain();
        JSONObject retBiz = (JSONObject)msg.obj;
        if(retBiz != null) {
            Logger.getInstance().debug("fetch expanse type ret="+retBiz.toJSONString());
            int retCode = retBiz.getIntValue("result");
            if (retCode == 0) {
                JSONArray jCates = retBiz.getJSONArray("list");
                ArrayList items = new ArrayList();
                int i = 0;
                int size = jCates.size();
                while(i<size){
                    JSONObject cate = jCates.getJSONObject(i);
                    // Each entry becomes a CardInfo built from its name, its uuid and a type
                    // parsed from its type string.
                    CardInfo item = new CardInfo();
                    item.setName(cate.getString("name"));
                    item.setUuid(cate.getString("uuid"));
                    item.setTypeFromString(cate.getString("type"));
                    items.add(item);
                    ++i;
                }
                // The cache is filled before the reply is sent. A fetchExpenseTypes call made from
                // the reply may therefore already be served from the cache.
                manager.expenseTypeCache.setItems(items);
                reply.obj = items;
            } else {
                // A failure leaves the cache untouched and passes the server msg on with its code.
                reply.obj = retBiz.getString("msg");
            }
            reply.what = retCode;
        }
        else {
            reply.what = 1;
            reply.obj = "获取消费类型列表失败";
        }

        if(resultHandler != null) {
            resultHandler.sendMessage(reply);
        }

        return true;
    }
}
