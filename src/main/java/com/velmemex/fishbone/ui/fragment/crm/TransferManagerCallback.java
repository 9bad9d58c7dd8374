/*
 * Answers a hand-over request on the main thread. The loading indicator closes first. On code 0
 * the new manager's name goes into mTextManagerName, a success toast shows and a changed
 * CrmContactChangeEvent is posted; otherwise obj is toasted.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.crm.CrmContactChangeEvent;

import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The answer to handing the contact over: on success the new manager shows and the contact loads
 * again.
 */
class TransferManagerCallback implements Handler.Callback {
    final CrmContactDetailFragment fragment;
    /**
     * Captured when the request is made and written to the screen only on success, so a failed
     * hand-over leaves the old name shown.
     */
    final String managerName;

    TransferManagerCallback(CrmContactDetailFragment fragment, String managerName) {
        this.fragment = fragment;
        this.managerName = managerName;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        if (msg.what == 0) {
            fragment.mTextManagerName.setText(managerName);
            ToastUtil.showShortToast("移交成功");
            CrmContactChangeEvent event = new CrmContactChangeEvent();
            event.setChanged(true);
            EventBus.getDefault().post(event);
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
