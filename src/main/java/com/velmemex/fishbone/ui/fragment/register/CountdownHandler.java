/*
 * Runs on the main looper and drives the forgot-password resend countdown. Each message 1
 * decrements the seconds and shows what remains on the submit button. At zero or below, it stops
 * the countdown, restores the send-code label and re-enables the button.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velmemex.fishbone.R;

/**
 * 找回密码的倒计时: 按钮显示剩余秒数, 结束后恢复可用.
 */
class CountdownHandler extends Handler {

	final ForgetPasswordFragment fragment;

	CountdownHandler(ForgetPasswordFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.countdownSeconds--;
			if (fragment.countdownSeconds > 0) {
				fragment.submitButton.setText("重新获取(" + fragment.countdownSeconds + ")");
			} else {
				fragment.stopCountdown();
				fragment.submitButton.setText(R.string.send_code);
				fragment.setSubmitEnabled(true);
			}
		}
	}
}
