/*
 * Handles the reply to adding one phone contact to the company, for the row at the stored
 * position. It closes the loading indicator. On result 0 it marks that row checked and toasts
 * success. A null reply or any other result shows an error toast with the server's msg when
 * present, otherwise the default text.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Message;

import app.common.CommonUtils;
import app.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 把通讯录里的人加入公司的结果: 成功后该行显示为已添加.
 */
class AddContactCallback implements Handler.Callback {

	final UserRegistContactsFragment fragment;
	final int position;

	AddContactCallback(UserRegistContactsFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeLoadingOperate();
		JSONObject ret = (JSONObject) msg.obj;
		if (ret != null && ret.getIntValue("result") == 0) {
			fragment.contactAdapter.setItemChecked(position, true);
			ToastUtil.showShortToast(R.string.register_add_staff_success);
		} else {
			CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.register_add_staff_failed);
		}
		return true;
	}
}
