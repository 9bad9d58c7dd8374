/*
 * Immutable event that names the cleared session by its uuid and chat target type, so that a
 * listener can tell a private session from another kind.
 */
package com.velmemex.fishbone.im;

import app.protocol.ChatTargetType;

/**
 * 会话的未读条数已清零
 */
public class IMMsgReadNumChangeEvent {
	private final String uuid;
	private final ChatTargetType sessionType;

	public IMMsgReadNumChangeEvent(String uuid, ChatTargetType sessionType) {
		this.uuid = uuid;
		this.sessionType = sessionType;
	}

	public String getUuid() {
		return uuid;
	}

	public ChatTargetType getSessionType() {
		return sessionType;
	}
}
