/*
 * Handles the change-manager result. The new name is fixed when the handler is built. It is shown
 * only on success, together with an event flagged as a manager change, and every code closes the
 * loading view.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;

import app.common.CommonUtils;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

class CustomerDetailNameHandler implements Handler.Callback {

    CustomerDetailNameHandler(CrmCustomerDetailFragment fragment_, String name_) {
        fragment = fragment_;
        name = name_;
    }

    final CrmCustomerDetailFragment fragment;
    final String name;

    @Override
	public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            fragment.mTextManagerName.setText(name);
            CrmCustomerChangeEvent e = new CrmCustomerChangeEvent();
            e.setManagerChanged(true);
            EventBus.getDefault().post(e);
            fragment.closeFishLoading();
        } else if (msg.what == 1) {
            fragment.closeFishLoading();
            CommonUtils.showDialog((String) msg.obj, R.string.crm_change_manager_failed);
        } else {
            fragment.closeFishLoading();
            ToastUtil.showShortToastRes(R.string.crm_change_manager_failed);
        }
        // Returning false, unlike the sibling handlers, lets the Handler's own handleMessage run
        // after this one.
        return false;
    }
}
