/*
 * Runs a send deadline for one outgoing message. startTimer schedules a TimeoutTask on a
 * java.util.Timer thread, and the task posts to a Handler made in the constructor, which therefore
 * must run on a thread with a Looper. TimeoutCallback then runs on that thread: it cancels the
 * timer and calls onTimeout to mark the message failed and notify the manager and EventBus
 * listeners.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;

import app.protocol.MessageSendStatus;
import app.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Timer;

class MessageTimeout {
	final ChatMessageManager manager;
	final Handler handler;
	private IMMessage message;
	private int timeoutMillis;

	private Timer timer;

	private int state;

	public MessageTimeout(ChatMessageManager manager, IMMessage message,
			int delay) {
		this.manager = manager;
		this.handler = new Handler(new TimeoutCallback(this));
		this.message = message;
		this.timeoutMillis = delay;
	}

	// Marks the message as failed and tells listeners once the timer fires.
	final void onTimeout() {
		message.setSendStatus(MessageSendStatus.MSG_SEND_FAIL);
		message.save();
		this.manager.updateMsgStatus(message.getUuid(), message.getTarget(),
				message.getSessionType(), MessageSendStatus.MSG_SEND_FAIL);
		ReceiveMessageEventBus rme = new ReceiveMessageEventBus(message);
		rme.setFailed(true);
		EventBus.getDefault().post(rme);
		this.manager.sendTimers.remove(message.getUuid());

		manager.notifySendFailure(message, null);
	}

	public void setState(int state) {
		this.state = state;
	}

	public IMMessage getMessage() {
		return message;
	}

	public int getState() {
		return state;
	}

	public void startTimer() {
		if (timer == null) {
			timer = new Timer();
		} else {
			// A cancelled Timer accepts no new tasks, so a restart replaces it rather than
			// stacking a second deadline.
			timer.cancel();
			timer = new Timer();
		}
		// The task repeats every timeoutMillis until it is cancelled; TimeoutCallback cancels the
		// timer on the first firing.
		timer.schedule(new TimeoutTask(this), timeoutMillis, timeoutMillis);
	}

	public void cancelTimer() {
		Logger.getInstance().info("cancelTimeoutTimer");
		if (timer != null) {
			timer.cancel();
		}
	}
}
