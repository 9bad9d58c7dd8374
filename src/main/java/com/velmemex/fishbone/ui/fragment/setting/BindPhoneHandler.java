/*
 * Handles the result of the bind check. The loading indicator closes first. When msg.what is 0 it
 * shows success, passes the phone to notifyBoundAccount and closes the page; any other value shows
 * msg.obj as the error text.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

/**
 * 
 * 绑定验证结果处理
 */
class BindPhoneHandler implements Handler.Callback {

	final SettingBindCheckFragment fragment;

	final String phone;

	BindPhoneHandler(SettingBindCheckFragment fragment, String phone) {
		this.fragment = fragment;
		this.phone = phone;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		fragment.closeLoadingOperate();
		if (msg.what == 0) {
			ToastUtil.showShortToast(R.string.bind_check_success);
			// 关闭窗口并通知父级页面更新
			fragment.notifyBoundAccount(phone);
			fragment.popSelf();
		} else {
			CommonUtils.showErrorMessage((String) msg.obj, R.string.bind_check_failed);
		}
		return true;
	}
}
