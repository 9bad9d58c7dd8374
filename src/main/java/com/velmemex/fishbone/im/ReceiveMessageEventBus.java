/*
 * Event for one received or updated message. A null message means the whole recent list should
 * reload.
 */
package com.velmemex.fishbone.im;

/**
 * 收到或更新一条聊天消息 (null 表示最近会话整体刷新)。failed 的消息已在界面上，按其 uuid 刷新那一条。
 */
public class ReceiveMessageEventBus {
	private final IMMessage message;
	private boolean failed;

	public ReceiveMessageEventBus(IMMessage message) {
		this.message = message;
	}

	public IMMessage getMessage() {
		return message;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	/**
	 * Returns the failed flag: true means redraw the item already shown with this uuid.
	 */
	public boolean isRefresh() {
		return failed;
	}

	/**
	 * Null when the event carries no message.
	 */
	public String getRefreshKey() {
		return message == null ? null : message.getUuid();
	}
}
