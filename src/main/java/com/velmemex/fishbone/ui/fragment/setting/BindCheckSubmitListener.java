package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

/**
 * 
 * 发送验证码按钮监听器
 */
class BindCheckSubmitListener implements View.OnClickListener {

	final SettingBindCheckFragment fragment;

	BindCheckSubmitListener(SettingBindCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 发送验证码
		switch (fragment.bindType) {
		// 32 requests a phone code and 33 an email code. Any other bindType does nothing.
		case 32:
			fragment.requestPhoneCode();
			break;
		case 33:
			fragment.requestEmailCode();
			break;
		}
	}
}
