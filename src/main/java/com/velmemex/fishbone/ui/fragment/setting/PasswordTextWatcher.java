/*
 * Enables the fragment's fragment_next button only while the verification-code field holds text;
 * the other TextWatcher callbacks do nothing.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 验证码输入框: 填了验证码才可以点下一步.
 */
class PasswordTextWatcher implements TextWatcher {

	final SettingBindCheckFragment fragment;

	PasswordTextWatcher(SettingBindCheckFragment fragment) {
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
		// A null or empty Editable disables the button, so clearing the field turns it off again.
		fragment.fragment_next.setEnabled(!TextUtils.isEmpty(s));
	}
}
