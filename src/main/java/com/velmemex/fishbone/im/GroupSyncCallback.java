/*
 * Success stores the new group messages and posts a SYNC_GROUP_MESSAGE event. A failure resends
 * while online, not paused and under three retries. Success and the final failure both set
 * groupInstantEnabled back to true so DetailWebViewClient can start the next pull; only a resend
 * leaves it false.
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
 * 群聊消息拉取的回调
 */
class GroupSyncCallback implements Handler.Callback {
	final IMSyncManager manager;

	GroupSyncCallback(IMSyncManager m) {
		manager = m;
	}

	@Override
	public boolean handleMessage(Message message) {
		JSONObject jsObj = (JSONObject) message.obj;
		if (jsObj != null && jsObj.getIntValue("result") == 0) {
			Logger.getInstance().debug("requestGroupMessages ret: " + jsObj.toJSONString());
			manager.groupInstantEnabled = true;
			ArrayList arrs = manager.handleSyncMessages(jsObj, SyncMessageType.SYNC_MESSAGE_INSTANT_GROUP);
			manager.postSyncEvent(SyncType.SYNC_GROUP_MESSAGE, SyncMessageType.SYNC_MESSAGE_INSTANT_GROUP, arrs);
		} else if (!manager.paused && NetworkUtil.isNetworkAvailable(BaseApplication.getContext()) && manager.pendingCountM < 3) {
			// DetailWebViewClient resets this counter to 0 before each fresh pull, so retries
			// count per pull.
			manager.pendingCountM++;
			manager.requestGroupMessages();
		} else {
			manager.groupInstantEnabled = true;
		}
		return true;
	}
}
