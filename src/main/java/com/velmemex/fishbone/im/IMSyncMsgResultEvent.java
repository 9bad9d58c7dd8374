/*
 * Immutable outcome of one chat's fetch. PrivateBetweenCallback posts it with true after the
 * fetched messages are stored.
 */
package com.velmemex.fishbone.im;

/**
 * 某个会话的消息已从服务器补齐
 */
public class IMSyncMsgResultEvent {
	private final boolean success;
	private final String contactUuid;

	public IMSyncMsgResultEvent(boolean success, String contactUuid) {
		this.success = success;
		this.contactUuid = contactUuid;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getContactUuid() {
		return contactUuid;
	}
}
