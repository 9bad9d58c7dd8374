/*
 * Timer task that sends message 1 to the fragment's handler on every run, so the countdown step
 * happens there rather than on the timer thread.
 */
package com.velmemex.fishbone.ui.fragment.register;

import java.util.TimerTask;

class CompInfoCountDownTask extends TimerTask {

	final UserRegistCompInfoFragment fragment;

	CompInfoCountDownTask(UserRegistCompInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(1);
	}
}
