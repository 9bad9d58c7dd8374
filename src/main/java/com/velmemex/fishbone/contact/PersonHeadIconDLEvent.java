/*
 * Immutable payload: only the uuid of the person, fixed at construction.
 */
package com.velmemex.fishbone.contact;

/**
 * 人员头像已更新通知（EventBus）
 */
public class PersonHeadIconDLEvent {
	private final String uuid;

	public PersonHeadIconDLEvent(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
