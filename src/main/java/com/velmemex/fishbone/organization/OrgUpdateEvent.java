/*
 * Immutable event. id() returns the change kind, for example COMPANY_INFO_UPDATE, which is posted
 * with null data.
 */
package com.velmemex.fishbone.organization;

/**
 * 组织架构变更通知（EventBus）：变更类型和相关数据（可为空）
 */
public class OrgUpdateEvent {
	private final OrgChangeType id;
	private final Object data;

	public OrgUpdateEvent(OrgChangeType id, Object data) {
		this.id = id;
		this.data = data;
	}

	public OrgChangeType id() {
		return id;
	}
}
