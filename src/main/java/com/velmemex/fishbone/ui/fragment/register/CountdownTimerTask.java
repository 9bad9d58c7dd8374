/*
 * Timer task that sends message 1 to the fragment's handler on every run; the handler, not the
 * timer thread, does the counting.
 */
package com.velmemex.fishbone.ui.fragment.register;

import java.util.TimerTask;

/**
 * 找回密码的倒计时: 每秒通知一次界面.
 */
class CountdownTimerTask extends TimerTask {

	final ForgetPasswordFragment fragment;

	CountdownTimerTask(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(1);
	}
}
