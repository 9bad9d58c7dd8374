package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.protocol.SyncMessageType;

/**
 * Reply to an older-page private message request from a chat screen: the messages are stored and the
 * screen's handler gets what 0 on success, 1 with the message otherwise.
 */
class PrivateBetweenHandlerCallback implements Handler.Callback {
	final IMSyncManager manager;
	final String syncKey;
	final Handler callback;

	PrivateBetweenHandlerCallback(IMSyncManager m, String key, Handler cb) {
		manager = m;
		syncKey = key;
		callback = cb;
	}

	@Override
	public boolean handleMessage(Message message) {
		JSONObject jsObj = (JSONObject) message.obj;
		Message reply = Message.obtain();
		if (jsObj != null && jsObj.getIntValue("result") == 0) {
			reply.obj = manager.handleSyncMessages(jsObj, SyncMessageType.SYNC_MESSAGE_EXIST_PRIVATE);
			manager.markPrivateMessageSerial(syncKey, true);
			reply.what = 0;
		} else {
			reply.what = 1;
			reply.obj = jsObj == null ? null : jsObj.getString("msg");
		}
		if (callback != null) {
			callback.sendMessage(reply);
		}
		return true;
	}
}
