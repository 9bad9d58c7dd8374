/*
 * Handles the reply to the instant private message pull. On success it stores the messages and
 * posts a sync event for them. On failure it resends the pull up to three times through the
 * manager's single pendingCountL counter. Every path except a retry sets privateInstantEnabled to
 * true.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;

import java.util.ArrayList;

import app.protocol.SyncMessageType;
import app.protocol.SyncType;
import app.util.Logger;
import app.util.NetworkUtil;

/**
 * 私聊消息拉取的回调
 */
class PrivateMsgCallback implements Handler.Callback {
	final IMSyncManager manager;

	PrivateMsgCallback(IMSyncManager m) {
		manager = m;
	}

	@Override
	public boolean handleMessage(Message message) {
		JSONObject jsObj = (JSONObject) message.obj;
		if (jsObj != null && jsObj.getIntValue("result") == 0) {
			Logger.getInstance().debug("requestPrivateMessages ret: " + jsObj.toJSONString());
			// Set before the messages are handled, so the flag is already up when the sync event
			// is posted.
			manager.privateInstantEnabled = true;
			ArrayList arrs = manager.handleSyncMessages(jsObj, SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE);
			manager.postSyncEvent(SyncType.SYNC_PRIVATE_MESSAGE, SyncMessageType.SYNC_MESSAGE_INSTANT_PRIVATE, arrs);
		} else if (!manager.paused && NetworkUtil.isNetworkAvailable(BaseApplication.getContext()) && manager.pendingCountL < 3) {
			manager.pendingCountL++;
			manager.requestPrivateMessages();
		} else {
			// Giving up still enables instant handling, so the flag is not left down after three
			// failures.
			manager.privateInstantEnabled = true;
		}
		return true;
	}
}
