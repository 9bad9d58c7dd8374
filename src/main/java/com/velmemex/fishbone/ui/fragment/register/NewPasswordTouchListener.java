package com.velmemex.fishbone.ui.fragment.register;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击新密码输入框: 键盘弹出后把它滚到可见处.
 */
class NewPasswordTouchListener implements View.OnTouchListener {

	final ForgetPasswordFragment fragment;

	NewPasswordTouchListener(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.scheduleVerification(1);
		// false: the field still takes the touch for focus and the keyboard.
		return false;
	}
}
