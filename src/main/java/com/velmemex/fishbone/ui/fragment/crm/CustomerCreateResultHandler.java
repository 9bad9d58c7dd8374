/*
 * Handles the create-customer result. Every code re-enables the save control and closes the
 * loading view, so a failed save can be tried again. Code 0 toasts success, posts a
 * CrmCustomerChangeEvent on the default EventBus for its subscribers, and pops the fragment.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;

import app.common.CommonUtils;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

class CustomerCreateResultHandler implements Handler.Callback {

    CustomerCreateResultHandler(CrmCustomerCreateBaseFragment fragment_) {
        fragment = fragment_;
    }

    final CrmCustomerCreateBaseFragment fragment;

    @Override
	public boolean handleMessage(Message msg) {
        fragment.mSave.setEnabled(true);
        fragment.closeFishLoading();

        if (msg.what == 0) {
            ToastUtil.showShortToast("创建客户成功");
            EventBus.getDefault().post(new CrmCustomerChangeEvent());
            fragment.popSelf();
        } else if (msg.what == 1) {
            // Code 1 toasts the message; other codes show it in a dialog instead.
            ToastUtil.showShortToast((String) msg.obj);
        } else {
            String shortMessage = (String) msg.obj;
            CommonUtils.showDialog(shortMessage, R.string.crm_save_customer_failed);
        }

        return true;
    }
}
