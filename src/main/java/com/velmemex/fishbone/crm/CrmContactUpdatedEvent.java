package com.velmemex.fishbone.crm;

/**
 * Posted on EventBus: CrmContactUpdated (no payload).
 */
public class CrmContactUpdatedEvent {
}
