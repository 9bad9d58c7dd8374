/*
 * Click handler that pops the password-reset fragment off the stack, without checking or keeping
 * any typed input.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.view.View;

/**
 * 找回密码: 返回登录.
 */
class ForgetPwdLoginClickListener implements View.OnClickListener {

	final ForgetPasswordFragment fragment;

	ForgetPwdLoginClickListener(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popSelf();
	}
}
