/*
 * Handler callback that pops the detail fragment on a message whose what is 0, and reports every
 * message as handled, including all other what values.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

class BackMessageHandler implements Handler.Callback {
	final MsgMIMEDetailFragment fragment;

	BackMessageHandler(MsgMIMEDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.popSelf();
		}
		return true;
	}
}
