/*
 * Single-flag event. UnreadCallback posts it with false after it has saved fresh unread records
 * locally.
 */
package com.velmemex.fishbone.im;

/**
 * 已发消息的未读人数有变化; fromNetwork 为 true 时重新向服务器取
 */
public class IMUnreadNumChangeEvent {
	private final boolean fromNetwork;

	public IMUnreadNumChangeEvent(boolean fromNetwork) {
		this.fromNetwork = fromNetwork;
	}

	public boolean isFromNetwork() {
		return fromNetwork;
	}
}
