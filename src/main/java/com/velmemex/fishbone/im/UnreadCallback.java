/*
 * Handles the reply for the unread counts of one session's own messages.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 会话中自己消息的未读人数：存入本地后让聊天界面从本地重读；回复原样交给调用方。
 */
class UnreadCallback implements Handler.Callback {
	final ChatMessageManager manager;
	final String uuid;
	final Handler callback;

	UnreadCallback(ChatMessageManager manager, String uuid, Handler callback) {
		this.manager = manager;
		this.uuid = uuid;
		this.callback = callback;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The uuid is removed first, whatever the result, so a later fetch for this session is not
		// blocked.
		manager.fetchingUuids.remove(uuid);
		JSONObject obj = (JSONObject) msg.obj;
		if (obj != null && obj.getIntValue("result") == 0) {
			// Only a reply with result 0 is saved, and only then is the event posted.
			manager.saveRecords(obj.getJSONArray("list"));
			EventBus.getDefault().post(new IMUnreadNumChangeEvent(false));
		}
		if (callback != null) {
			// A copy is forwarded because the incoming Message is recycled once handling ends.
			callback.sendMessage(Message.obtain(msg));
		}
		return true;
	}
}
