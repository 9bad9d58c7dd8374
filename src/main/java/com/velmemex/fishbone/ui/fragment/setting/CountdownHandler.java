/*
 * Advances the resend countdown on each message whose what is 1 and ignores all other messages.
 * With countdownSeconds at 3, one tick leaves 2 and the button shows 2 in its retry text. The tick
 * that reaches 0 stops the countdown and restores the button's blue background, label and enabled
 * state.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

/**
 * 
 * @描述：倒计时处理类
 */
class CountdownHandler implements Handler.Callback {

	final SettingBindCheckFragment fragment;

	CountdownHandler(SettingBindCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.countdownSeconds--;
			if (fragment.countdownSeconds > 0) {
				// 提示用户等待
				fragment.sendCodeButton.setText("重新获取(" + fragment.countdownSeconds + ")");
			} else {
				// 倒计时结束，停止计时并恢复按钮
				fragment.stopCountdown();
				fragment.sendCodeButton.setBackgroundResource(R.drawable.selector_main_blue);
				fragment.sendCodeButton.setText(R.string.send_code);
				fragment.sendCodeButton.setEnabled(true);
			}
		}
		return true;
	}
}
