/*
 * Runs on the timer's own thread and only posts empty message 1 to the fragment's handler, leaving
 * all UI work to that handler.
 */
package com.velmemex.fishbone.ui.fragment.register;

import java.util.TimerTask;

/**
 * 倒计时每秒一次, 交给界面的 Handler (消息 1).
 */
class DateFormatter extends TimerTask {

	final UserRegistJoinCompFragment fragment;

	DateFormatter(UserRegistJoinCompFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(1);
	}
}
