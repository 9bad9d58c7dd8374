/*
 * Waits for a group lookup made for a message whose group is not yet known. what 0 lets
 * ChatMessageManager handle that message by id; any other result is only logged.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import app.util.Logger;

/**
 * 收到本地没有的群的消息时先取群信息，取到后再处理这条消息
 */
class GroupFetchCallback implements Handler.Callback {
	final ChatMessageManager manager;
	final String msgId;

	GroupFetchCallback(ChatMessageManager manager, String msgId) {
		this.manager = manager;
		this.msgId = msgId;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			manager.handleGroupSync(msgId);
		} else {
			Logger.getInstance().error("fetch group fail msgId=" + msgId + " " + msg.obj);
		}
		return true;
	}
}
