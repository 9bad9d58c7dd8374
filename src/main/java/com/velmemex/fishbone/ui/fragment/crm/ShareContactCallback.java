/*
 * Runs on the main thread once a share request answers. The loading indicator closes first. Result
 * code 0 toasts success and posts a CrmContactChangeEvent marked as changed on the default
 * EventBus; any other code toasts obj as text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.crm.CrmContactChangeEvent;

import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The answer to sharing the contact: on success the contact (and its share list) loads again.
 */
class ShareContactCallback implements Handler.Callback {
    final CrmContactDetailFragment fragment;

    ShareContactCallback(CrmContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        if (msg.what == 0) {
            ToastUtil.showShortToast("共享成功");
            CrmContactChangeEvent event = new CrmContactChangeEvent();
            event.setChanged(true);
            EventBus.getDefault().post(event);
        } else {
            // String.valueOf shows a null obj as the text "null" instead of throwing.
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
