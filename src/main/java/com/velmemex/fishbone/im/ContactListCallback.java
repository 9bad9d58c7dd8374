/*
 * On success, the messages are stored, the sync key is marked, and an IMSyncMsgResultEvent for the
 * chat object is posted. On failure, the retry count for the chat object is kept in
 * manager.pendingRequests. DetailWebViewClient sets it to 0 when it starts the request, and each
 * resend raises it, so at most three resends happen while online and not paused. After that, the
 * failure is only logged and no event is posted.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;

import app.protocol.SyncMessageType;
import app.util.Logger;
import app.util.NetworkUtil;
import de.greenrobot.event.EventBus;

/**
 * Handles the reply to a MIME (app notice) message range request. It keeps the request arguments so a
 * failure can be resent unchanged.
 */
class ContactListCallback implements Handler.Callback {
	final IMSyncManager manager;
	final String syncKey;
	final String chatObjId;
	final long minVersion;
	final long maxVersion;
	final int count;

	ContactListCallback(IMSyncManager m, String key, String chatobjid, long minv, long maxv, int _count) {
		manager = m;
		syncKey = key;
		chatObjId = chatobjid;
		minVersion = minv;
		maxVersion = maxv;
		count = _count;
	}

	@Override
	public boolean handleMessage(Message message) {
		JSONObject jsObj = (JSONObject) message.obj;
		if (jsObj != null && jsObj.getIntValue("result") == 0) {
			manager.handleSyncMessages(jsObj, SyncMessageType.SYNC_MESSAGE_EXIST_MIME);
			manager.markMimeMessageSerial(syncKey, true);
			EventBus.getDefault().post(new IMSyncMsgResultEvent(true, chatObjId));
		} else {
			// A chat object missing from the map counts as 0 retries.
			Integer cnt = manager.pendingRequests.get(chatObjId);
			int n = cnt == null ? 0 : cnt;
			Logger.getInstance().error("fetch mime msg by chatobjid null " + chatObjId + " count=" + n);
			if (!manager.paused && NetworkUtil.isNetworkAvailable(BaseApplication.getContext()) && n < 3) {
				// The count is raised before resending, e.g. 2 becomes 3, and the next failure
				// then stops.
				manager.pendingRequests.put(chatObjId, n + 1);
				manager.requestContactMessagesBetween(chatObjId, minVersion, maxVersion, syncKey, count);
			}
		}
		return true;
	}
}
