/*
 * Click handler for the get-code button; it leaves all checking and sending to the fragment's
 * validateAndSubmit.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.view.View;

/**
 * 找回密码: 检查账号和绑定的手机或邮箱, 发送验证码.
 */
class ForgetPwdSubmitClickListener implements View.OnClickListener {

	final ForgetPasswordFragment fragment;

	ForgetPwdSubmitClickListener(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.validateAndSubmit();
	}
}
