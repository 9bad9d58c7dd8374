/*
 * Timer task that posts empty message 1 to the bind check fragment's handler each time it runs.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import java.util.TimerTask;

/**
 * 每秒一次, 把倒计时交给界面的 Handler (消息 1).
 */
class CountdownTask extends TimerTask {

	final SettingBindCheckFragment fragment;

	CountdownTask(SettingBindCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(1);
	}
}
