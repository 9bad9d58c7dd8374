package com.velmemex.fishbone.ui.fragment.register;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 找回密码: 账号和绑定的手机或邮箱都填写后, 获取验证码的按钮才可用 (倒计时中除外).
 */
class ForgetPwdTextWatcher implements TextWatcher {

	final ForgetPasswordFragment fragment;

	ForgetPwdTextWatcher(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// stopCountdown puts the count back to 60, so a lower count means a countdown is running.
		if (fragment.countdownSeconds == 60) {
			fragment.setSubmitEnabled(!TextUtils.isEmpty(fragment.accountInput.getText())
					&& !TextUtils.isEmpty(fragment.bindDataInput.getText()));
		}
	}
}
