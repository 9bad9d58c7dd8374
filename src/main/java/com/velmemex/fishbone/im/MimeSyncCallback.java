/*
 * Handles the reply to a MIME message sync. On a result of 0 it sets mimeInstantEnabled, stores
 * the messages through handleSyncMessages and posts a sync event with them. Otherwise it requests
 * the messages again while sync is not paused, a network is available and pendingCountN is below
 * 3. Once retrying stops, mimeInstantEnabled is still set.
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
 * MIME类型消息拉取的回调
 */
class MimeSyncCallback implements Handler.Callback {
	final IMSyncManager manager;
	
	MimeSyncCallback(IMSyncManager m) {
		manager = m;
	}

	@Override
	public boolean handleMessage(Message message) {
		JSONObject jsObj = (JSONObject) message.obj;
		if(jsObj != null && jsObj.getIntValue("result") == 0) {
			Logger.getInstance().debug("syncAllMIMEMessage ret: " + jsObj.toJSONString());
			manager.mimeInstantEnabled = true;
			ArrayList arrs = manager.handleSyncMessages(jsObj, SyncMessageType.SYNC_MESSAGE_INSTANT_MIME);
			manager.postSyncEvent(SyncType.SYNC_MIME_MESSAGE, SyncMessageType.SYNC_MESSAGE_INSTANT_MIME, arrs);
		}
		else if(!manager.paused && NetworkUtil.isNetworkAvailable(BaseApplication.getContext()) && manager.pendingCountN < 3) {
			manager.pendingCountN++;
			manager.requestMimeMessages();
		}
		else {
			manager.mimeInstantEnabled = true;
		}
		return true;
	}
}
