/*
 * Handles the customer label query. The loading spinner on the label icon closes for every code.
 * Code 0 then passes the label list to the fragment, code 1 toasts the message text, and any other
 * code shows that text in a dialog.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

import java.util.List;

class CustomerCreateLabelHandler implements Handler.Callback {

	CustomerCreateLabelHandler(CrmCustomerCreateBaseFragment fragment_) {
		fragment = fragment_;
	}

	final CrmCustomerCreateBaseFragment fragment;

	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOnImageView(R.id.crm_head_label_commit_logo);
		Object o = msg.obj;
		if (msg.what == 0) {
			List labels = (List) o;
			fragment.initCustomerLabel(labels);
		} else if (msg.what == 1) {
			ToastUtil.showShortToast((String) o);
		} else {
			CommonUtils.showResDialog((String) o, R.string.crm_customer_label_query_fail);
		}
		return true;
	}
}
