/*
 * Handles the result of adding a contact. Code 0 reloads the fragment's list and refreshes its web
 * view; any other code shows a failure toast.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Handler;
import android.os.Message;

import app.util.ToastUtil;

class CustomerDetailAddContactHandler implements Handler.Callback {

	CustomerDetailAddContactHandler(CrmCustomerDetailFragment fragment_) {
		fragment = fragment_;
	}

	final CrmCustomerDetailFragment fragment;

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.initListData();
			fragment.refreshWebView();
		} else{
			ToastUtil.showShortToast("添加联系人失败");
		}
		return true;
	}

}
