/*
 * Reports the result of updating a bill with a toast: success when what is 0, failure otherwise.
 * Unlike creation, it does not reset the form.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.util.ToastUtil;

class BillEditResultCallback implements Handler.Callback {

    private final BillEditFragment editFragment;
    private final Handler callbackHandler;

    BillEditResultCallback(BillEditFragment editFragment, Handler callbackHandler) {
        this.editFragment = editFragment;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            ToastUtil.showShortToast(R.string.bill_update_success);
        } else {
            ToastUtil.showShortToast("修改账单失败，请重试！");
        }

        // When a handler was given, a fresh copy of the result is sent to it, because the message
        // being handled cannot be sent again.
        if (callbackHandler != null) {
            Message message = Message.obtain();
            message.what = msg.what;
            message.obj = msg.obj;
            callbackHandler.sendMessage(message);
        }
        return true;
    }
}
