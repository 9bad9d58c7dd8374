/*
 * Submits the entered code on click: the keyboard is hidden first, then bindType 32 calls
 * submitPhoneBind and 33 calls submitEmailBind, while any other value only hides the keyboard.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

/**
 * 
 * 提交验证码按钮监听器
 */
class BindCheckNextListener implements View.OnClickListener {

	final SettingBindCheckFragment fragment;

	BindCheckNextListener(SettingBindCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideKey();
		// 验证验证码
		switch (fragment.bindType) {
		case 32:
			fragment.submitPhoneBind();
			break;
		case 33:
			fragment.submitEmailBind();
			break;
		}
	}
}
