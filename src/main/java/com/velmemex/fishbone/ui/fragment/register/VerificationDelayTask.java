/*
 * Scrolls the form so a password field's top sits at the top of the view; type 1 picks the
 * new-password field and any other value the confirm field.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.view.View;

/**
 * 延时滚动: 等键盘弹出后, 把新密码 (type 1) 或确认密码 (type 2) 的输入框滚到可见处.
 */
class VerificationDelayTask implements Runnable {

	final ForgetPasswordFragment fragment;
	final int type;

	VerificationDelayTask(ForgetPasswordFragment fragment, long delay, int type) {
		this.fragment = fragment;
		this.type = type;
		// Building the task schedules it on the fragment's handler; there is no separate start
		// call.
		fragment.handler.postDelayed(this, delay);
	}

	@Override
	public void run() {
		View field = type == 1 ? fragment.newPasswordInput : fragment.confirmPasswordInput;
		fragment.formScroll.smoothScrollTo(0, field.getTop());
	}
}
