/*
 * Handles the reply to a request for one range of group messages. On a result of 0 it hands the
 * reply to IMSyncManager for storage, marks the sync key as serial and posts a success event. On
 * any other reply it repeats the same request. The retry count for each chat object is kept in
 * manager.pendingRequests.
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

class GroupMsgCallback implements Handler.Callback {
	
	final IMSyncManager manager;
	final String syncKey;
	final String chatObjId;
	/**
	 * The version range and the batch size of the first request are stored so that a retry repeats
	 * that request exactly.
	 */
	final long minVersion;
	final long maxVersion;
	final int count;
	
	GroupMsgCallback(IMSyncManager m, String key, String chatobjid, long minv, long maxv, int _count) {
		super();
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
		if(jsObj != null && jsObj.getIntValue("result") == 0) {
			manager.handleSyncMessages(jsObj, SyncMessageType.SYNC_MESSAGE_EXIST_GROUP);
			manager.markGroupMessageSerial(syncKey, true);
			EventBus.getDefault().post(new IMSyncMsgResultEvent(true, chatObjId));
		}
		else {
			int cnt = manager.pendingRequests.get(chatObjId);
			Logger.getInstance().error("fetch group msg by chatobjid null " + chatObjId + " count=" + cnt);
			// A retry happens only while sync is not paused, a network is available and the count
			// is below 3. Counts 0, 1 and 2 each lead to a retry, so at most three retries follow
			// the first request.
			if(!manager.paused && NetworkUtil.isNetworkAvailable(BaseApplication.getContext()) && cnt < 3) {
				manager.pendingRequests.put(chatObjId, cnt + 1);
				manager.requestGroupMessagesBetween(chatObjId, minVersion, maxVersion, syncKey, count);
			}
		}
		// Returning true tells the Handler that the message has been handled.
		return true;
	}
}
