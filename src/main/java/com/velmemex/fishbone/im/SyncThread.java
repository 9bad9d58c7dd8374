package com.velmemex.fishbone.im;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import app.database.DatabaseManager;
import app.protocol.SyncMessageType;
import app.util.ContactRecentOperaType;
import app.util.Logger;
import de.greenrobot.event.EventBus;

/**
 * Two jobs under one name. For ChatMessageManager it loads the recent sessions from the local
 * store into the manager's cache and then tells the list to refresh. For IMSyncManager it takes
 * the queued sync types one by one and hands each to the manager's main-thread handler, until the
 * manager is paused.
 */
class SyncThread extends Thread {
	final ChatMessageManager chatManager;
	final IMSyncManager syncManager;

	SyncThread(ChatMessageManager manager) {
		chatManager = manager;
		syncManager = null;
	}

	SyncThread(IMSyncManager manager) {
		chatManager = null;
		syncManager = manager;
	}

	@Override
	public void run() {
		if (chatManager != null) {
			loadRecent();
		} else {
			takeSyncTypes();
		}
	}

	private void loadRecent() {
		List rows = DatabaseManager.getInstance().getContactRecentDb().queryAll(ContactRecentOperaType.OPERATE_RECENT_MULTI);
		for (int i = 0; i < rows.size(); i++) {
			chatManager.dispatchMessage((JSONObject) rows.get(i));
		}
		chatManager.syncing = false;
		if (!rows.isEmpty()) {
			EventBus.getDefault().post(new ReceiveMessageEventBus(null));
		}
	}

	private void takeSyncTypes() {
		while (true) {
			SyncMessageType type;
			try {
				type = (SyncMessageType) syncManager.syncQueue.take();
			} catch (InterruptedException e) {
				Logger.getInstance().error("sync thread " + e.getMessage());
				return;
			}
			if (syncManager.paused) {
				return;
			}
			Message msg = Message.obtain();
			msg.obj = type;
			syncManager.mHandler.sendMessage(msg);
		}
	}
}
