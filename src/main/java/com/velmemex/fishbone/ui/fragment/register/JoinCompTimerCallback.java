/*
 * Counts down the get-code button by one on each message 1; any other message is consumed with no
 * effect.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Message;

/**
 * 获取验证码按钮的倒计时 (消息 1, 每秒一次); 到 0 时按钮恢复.
 */
class JoinCompTimerCallback implements Handler.Callback {

	final UserRegistJoinCompFragment fragment;

	JoinCompTimerCallback(UserRegistJoinCompFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.countdownSeconds--;
			// E.g. 60 becomes 59 and the label shows 59; when 1 becomes 0, the countdown stops and
			// the button is enabled again with its normal text.
			if (fragment.countdownSeconds > 0) {
				fragment.getCodeButton.setText("重新获取(" + fragment.countdownSeconds + ")");
			} else {
				fragment.stopCountDown();
				fragment.getCodeButton.setText("获取验证码");
				fragment.updateGetCodeButton(true);
			}
		}
		return true;
	}
}
