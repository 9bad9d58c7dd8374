/*
 * Reports the result of creating a bill. On what 0 it shows a success toast and resets the form,
 * otherwise it shows a failure toast.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

class BillCreateResultCallback implements Handler.Callback {

    private final BillEditFragment editFragment;
    private final Handler callbackHandler;

    BillCreateResultCallback(BillEditFragment editFragment, Handler callbackHandler) {
        this.editFragment = editFragment;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            ToastUtil.showShortToast("创建账单成功");
            editFragment.resetData();
        } else {
            ToastUtil.showShortToast("创建账单失败，请重试！");
        }

        // The result is copied into a fresh Message, because the incoming one is still being
        // dispatched and cannot be sent again.
        if (callbackHandler != null) {
            Message message = Message.obtain();
            message.what = msg.what;
            message.obj = msg.obj;
            callbackHandler.sendMessage(message);
        }
        return true;
    }
}
