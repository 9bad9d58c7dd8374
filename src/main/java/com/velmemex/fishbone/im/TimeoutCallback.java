/*
 * Handler callback, run on the MessageTimeout's thread, that stops the timer and then marks the
 * message as timed out.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

class TimeoutCallback implements Handler.Callback {
	final MessageTimeout owner;

	TimeoutCallback(MessageTimeout owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		owner.cancelTimer();
		owner.onTimeout();
		return true;
	}
}
