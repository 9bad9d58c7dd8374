/*
 * Handles the result of loading customer details. Code 0 carries the customer JSON, which is
 * stored and then drawn; code 1 shows a server message in a dialog; any other code shows a generic
 * failure toast.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class CustomerCreateDetailHandler implements Handler.Callback {

    CustomerCreateDetailHandler(CrmCustomerCreateBaseFragment fragment_) {
        fragment = fragment_;
    }

    final CrmCustomerCreateBaseFragment fragment;

    @Override
	public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            fragment.mCustomerJsObj = (JSONObject) msg.obj;
            // A null success payload is stored but the detail views are not drawn.
            if (fragment.mCustomerJsObj != null) {
                fragment.initViewDetail();
            }
        } else if (msg.what == 1) {
            String shortMessage = (String) msg.obj;
            CommonUtils.showDialog(shortMessage, R.string.crm_customer_query_fail);
        } else {
            ToastUtil.showShortToastRes(R.string.crm_customer_query_fail);
        }

        // Returning true marks the message as consumed.
        return true;
    }
}
