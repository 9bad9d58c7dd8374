/*
 * Submits the registration form when the keyboard's Done or Go action is pressed. Returning true
 * consumes that action; any other action returns false, so default handling still runs.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 验证码输入框的完成键: 提交注册.
 */
class AdminModifyUserRoleRequest implements TextView.OnEditorActionListener {

	final UserRegistCompInfoFragment fragment;

	AdminModifyUserRoleRequest(UserRegistCompInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
			fragment.validateAndSubmit();
			return true;
		}
		return false;
	}
}
