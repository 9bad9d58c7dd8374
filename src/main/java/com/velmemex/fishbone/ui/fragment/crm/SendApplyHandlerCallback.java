package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

/**
 * The answer to the sign-in: submit is enabled again; on success it says so and the form is
 * emptied for the next visit; otherwise the server's message shows.
 */
class SendApplyHandlerCallback implements Handler.Callback {
    final CrmSignFragment fragment;

    SendApplyHandlerCallback(CrmSignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        fragment.mLayoutSubmit.setEnabled(true);
        if (msg.what == 0) {
            ToastUtil.showShortToast("签到成功");
            fragment.resetData();
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
