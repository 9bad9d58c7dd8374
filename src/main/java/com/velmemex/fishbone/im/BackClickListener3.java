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
 * Reply to the recent-contact sync: stores the sessions, then pulls all new private, group and
 * MIME messages. A failure is retried up to three times while online and not paused.
 */
class BackClickListener3 implements Handler.Callback {
	final IMSyncManager manager;

	BackClickListener3(IMSyncManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message message) {
		JSONObject jsObj = (JSONObject) message.obj;
		// a reply that comes after logout (the manager destroyed and paused) has no user to sync for
		if (manager.paused) {
			return true;
		}
		if (jsObj != null && jsObj.getIntValue("result") == 0) {
			ArrayList sessions = manager.handleSyncContacts(jsObj);
			manager.syncState = SyncState.SUCCESS;
			manager.retryCount = 0;
			manager.postSyncEvent(SyncType.SYNC_CONTACT_INFO, SyncMessageType.SYNC_MESSAGE_UNKNOWN, sessions);
			manager.privateInstantEnabled = false;
			manager.groupInstantEnabled = false;
			manager.mimeInstantEnabled = false;
			manager.requestPrivateMessages();
			manager.requestGroupMessages();
			manager.requestMimeMessages();
		} else if (!manager.paused && NetworkUtil.isNetworkAvailable(BaseApplication.getContext()) && manager.retryCount < 3) {
			manager.retryCount++;
			manager.requestContactSync();
		} else {
			Logger.getInstance().error("contact sync fail " + (jsObj == null ? "" : jsObj.toJSONString()));
			manager.syncState = SyncState.FAIL;
		}
		return true;
	}
}
