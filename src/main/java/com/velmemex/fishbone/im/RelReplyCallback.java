/*
 * Forwards the reply for unread-member details to the caller's handler without looking at it.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

/**
 * 未读人员明细的回复，原样交给调用方
 */
class RelReplyCallback implements Handler.Callback {
	final ChatMessageManager manager;
	final Handler callback;

	RelReplyCallback(ChatMessageManager manager, Handler callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (callback != null) {
			// A copy is sent because the Looper recycles the incoming Message after handleMessage
			// returns.
			callback.sendMessage(Message.obtain(msg));
		}
		return true;
	}
}
