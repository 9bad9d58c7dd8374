/*
 * Handles the result of the unbind check. The loading indicator closes first. When msg.what is 0
 * it shows success, passes the email to notifyUnboundAccount and closes the page; any other value
 * shows msg.obj as the error text.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

/**
 * 
 * 解除绑定验证结果处理
 */
class BindEmailHandler implements Handler.Callback {

	final SettingBindCheckFragment fragment;

	final String email;

	BindEmailHandler(SettingBindCheckFragment fragment, String email) {
		this.fragment = fragment;
		this.email = email;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		fragment.closeLoadingOperate();
		if (msg.what == 0) {
			ToastUtil.showShortToast(R.string.unbind_check_success);
			// 关闭窗口并通知父级页面更新
			fragment.notifyUnboundAccount(email);
			fragment.popSelf();
		} else {
			CommonUtils.showErrorMessage((String) msg.obj, R.string.unbind_check_failed);
		}
		return true;
	}
}
