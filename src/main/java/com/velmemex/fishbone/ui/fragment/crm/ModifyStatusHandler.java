/*
 * Handles the answer to a status change: success writes the chosen status into the cached customer
 * JSON, refreshes the status text and posts CrmCustomerChangeEvent; failure shows the error text.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.crm.CrmCustomerChangeEvent;

import app.filter.model.FilterItem;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The answer to changing the customer's status: the status shows the new one.
 */
class ModifyStatusHandler implements Handler.Callback {
    final CrmCustomerDetailFragment fragment;
    /**
     * The status chosen before the request; it is applied only once the answer reports success.
     */
    final FilterItem status;

    ModifyStatusHandler(CrmCustomerDetailFragment fragment, FilterItem status) {
        this.fragment = fragment;
        this.status = status;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // With no cached customer the JSON update is skipped, but the text refresh and the
            // event still happen.
            if (fragment.mCustomerJObj != null) {
                fragment.mCustomerJObj.put("status_id", status.getUuid());
                fragment.mCustomerJObj.put("status_name", status.getName());
            }
            fragment.setTextStatus();
            EventBus.getDefault().post(new CrmCustomerChangeEvent());
        } else {
            ToastUtil.showShortToast(String.valueOf(msg.obj));
        }
        return true;
    }
}
