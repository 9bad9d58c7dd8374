/*
 * Handles the result message of a contact update. A what of 0 shows a success toast, posts a
 * CrmContactChangeEvent marked changed on the default EventBus and pops the edit fragment. Any
 * other value only shows a failure toast and leaves the fragment open.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

import com.velmemex.fishbone.crm.CrmContactChangeEvent;

import de.greenrobot.event.EventBus;

class CrmContactModifyHandler implements Handler.Callback {

    final CrmContactModifyFragment fragment;

    CrmContactModifyHandler(CrmContactModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            ToastUtil.showShortToast("更新联系人信息成功");
            CrmContactChangeEvent event = new CrmContactChangeEvent();
            event.setChanged(true);
            EventBus.getDefault().post(event);
            fragment.popSelf();
        } else {
            ToastUtil.showShortToast("更新联系人信息失败");
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
