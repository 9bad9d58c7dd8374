/*
 * Chained after a list response: on success code 0 it writes the parsed list to the cache, then
 * forwards a copy to the caller's Handler either way.
 */
package app.zenvovia;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class CacheSaveCallback implements Handler.Callback {
    final Handler handler;
    final ZenvoViaManager manager;

    CacheSaveCallback(ZenvoViaManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A fresh Message is needed because the incoming one is recycled once this callback
        // returns.
        Message resultMsg = Message.obtain();
        resultMsg.what = msg.what;
        resultMsg.obj = msg.obj;
        if(msg.what == 0)   //返回0表示成功获取返回列表
        {
            manager.saveListToCache((List) msg.obj);
        }
        if(handler != null)
            handler.sendMessage(resultMsg);
        return true;
    }
}
