/*
 * Enables the fragment's passwordEditText only while the account field holds text; the other two
 * TextWatcher callbacks are left empty.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 账号输入框: 有内容后才可以填写验证码.
 */
class AccountTextWatcher implements TextWatcher {

	final SettingBindCheckFragment fragment;

	AccountTextWatcher(SettingBindCheckFragment fragment) {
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
		// TextUtils.isEmpty counts a null or zero-length Editable as empty, so deleting the last
		// character disables the field again.
		fragment.passwordEditText.setEnabled(!TextUtils.isEmpty(s));
	}
}
