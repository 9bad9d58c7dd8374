/*
 * Timer task that, from the timer thread, posts an empty message to the owner's Handler so timeout
 * handling runs on the handler's thread.
 */
package com.velmemex.fishbone.im;

import android.os.Message;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final MessageTimeout owner;

	TimeoutTask(MessageTimeout owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		Message m = Message.obtain();
		owner.handler.sendMessage(m);
	}
}
