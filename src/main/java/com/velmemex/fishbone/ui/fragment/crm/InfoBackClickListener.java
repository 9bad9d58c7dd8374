package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;

import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The answer to saving the edited customer: on success it is announced and the screen closes;
 * otherwise the server's message shows and the form can be saved again.
 */
class InfoBackClickListener implements Handler.Callback {
    final CrmCustomerModifyFragment fragment;

    InfoBackClickListener(CrmCustomerModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        fragment.mSave.setEnabled(true);
        if (msg.what == 0) {
            ToastUtil.showShortToast("保存客户成功");
            EventBus.getDefault().post(new CrmCustomerChangeEvent());
            fragment.popSelf();
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
