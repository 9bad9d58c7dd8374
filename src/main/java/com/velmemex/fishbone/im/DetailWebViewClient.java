/*
 * Dispatches one sync type per message on the handler's thread. For an instant type, it empties
 * that kind's queue and starts a fresh pull only when no pull is running. For an existing type, it
 * takes the oldest queued gap record and requests the messages of its contact between the record's
 * previous and current version.
 */
package com.velmemex.fishbone.im;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.protocol.SyncMessageType;

/**
 * Runs on the main thread one sync type taken by the sync thread: an instant type pulls all new
 * messages of its kind (once at a time), an existing type fetches the gap before one message.
 */
class DetailWebViewClient implements Handler.Callback {
	final IMSyncManager manager;

	DetailWebViewClient(IMSyncManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean handleMessage(Message msg) {
		SyncMessageType type = (SyncMessageType) msg.obj;
		switch (type) {
			case SYNC_MESSAGE_INSTANT_PRIVATE:
				// Locked because the queue is shared across threads. Queued notifications of this
				// kind are dropped, since one pull fetches all new messages of the kind.
				synchronized (manager.privateInstantQueue) {
					manager.privateInstantQueue.clear();
				}
				if (manager.privateInstantEnabled) {
					manager.privateInstantEnabled = false;
					manager.pendingCountL = 0;
					manager.requestPrivateMessages();
				}
				break;
			case SYNC_MESSAGE_INSTANT_GROUP:
				synchronized (manager.groupInstantQueue) {
					manager.groupInstantQueue.clear();
				}
				// The flag stays false while a pull is in flight, so a burst of notifications
				// starts one pull. GroupSyncCallback sets it back to true on success or final
				// failure.
				if (manager.groupInstantEnabled) {
					manager.groupInstantEnabled = false;
					// Reset so the new pull gets its full three retries in GroupSyncCallback.
					manager.pendingCountM = 0;
					manager.requestGroupMessages();
				}
				break;
			case SYNC_MESSAGE_INSTANT_MIME:
				synchronized (manager.mimeInstantQueue) {
					manager.mimeInstantQueue.clear();
				}
				if (manager.mimeInstantEnabled) {
					manager.mimeInstantEnabled = false;
					manager.pendingCountN = 0;
					manager.requestMimeMessages();
				}
				break;
			case SYNC_MESSAGE_EXIST_PRIVATE: {
				JSONObject gap = take(manager.privateSyncQueue);
				if (gap != null) {
					// This contact's retry count starts at 0. For the MIME range,
					// ContactListCallback raises it on each resend.
					manager.pendingRequests.put(gap.getString("chatrecord_contact_uuid"), 0);
					manager.requestPrivateMessagesBetween(gap.getString("chatrecord_contact_uuid"), gap.getLongValue("sync_msg_prev_ver"),
							gap.getLongValue("version"), gap.getString("uuid"), gap.getIntValue("msg_num"));
				}
				break;
			}
			case SYNC_MESSAGE_EXIST_GROUP: {
				JSONObject gap = take(manager.groupSyncQueue);
				if (gap != null) {
					manager.pendingRequests.put(gap.getString("chatrecord_contact_uuid"), 0);
					manager.requestGroupMessagesBetween(gap.getString("chatrecord_contact_uuid"), gap.getLongValue("sync_msg_prev_ver"),
							gap.getLongValue("version"), gap.getString("uuid"), gap.getIntValue("msg_num"));
				}
				break;
			}
			case SYNC_MESSAGE_EXIST_MIME: {
				JSONObject gap = take(manager.mimeSyncQueue);
				if (gap != null) {
					manager.pendingRequests.put(gap.getString("chatrecord_contact_uuid"), 0);
					// The gap's own uuid becomes the sync key, and msg_num the count, matching the
					// argument order that ContactListCallback keeps for its resend.
					manager.requestContactMessagesBetween(gap.getString("chatrecord_contact_uuid"), gap.getLongValue("sync_msg_prev_ver"),
							gap.getLongValue("version"), gap.getString("uuid"), gap.getIntValue("msg_num"));
				}
				break;
			}
			default:
				break;
		}
		return true;
	}

	/**
	 * Removes the oldest entry under the list's lock, or returns null when empty, so a message
	 * with nothing queued does nothing.
	 */
	private JSONObject take(java.util.ArrayList list) {
		synchronized (list) {
			return list.isEmpty() ? null : (JSONObject) list.remove(0);
		}
	}
}
