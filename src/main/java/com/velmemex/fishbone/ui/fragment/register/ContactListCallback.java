/*
 * Handles the reply listing the company's existing numbers. It closes the progress indicator by
 * its view ID. It then passes the reply's list array to refreshContacts on result 0, or null for
 * an empty or failed reply.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 公司里已有的手机号: 通讯录里这些号码显示为已添加.
 */
class ContactListCallback implements Handler.Callback {

	final UserRegistContactsFragment fragment;

	ContactListCallback(UserRegistContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOnImageView(R.id.loading_progressbar);
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			fragment.refreshContacts(ret.getJSONArray("list"));
		} else {
			fragment.refreshContacts(null);
		}
		return true;
	}
}
