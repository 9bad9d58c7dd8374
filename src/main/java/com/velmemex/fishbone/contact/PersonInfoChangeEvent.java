/*
 * Immutable payload holding just the uuid of the changed person, set once.
 */
package com.velmemex.fishbone.contact;

/**
 * 人员信息变更通知（EventBus）
 */
public class PersonInfoChangeEvent {
	private final String uuid;

	public PersonInfoChangeEvent(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
