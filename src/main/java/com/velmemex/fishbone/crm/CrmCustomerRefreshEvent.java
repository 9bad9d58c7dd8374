package com.velmemex.fishbone.crm;

/**
 * Posted on EventBus: CrmCustomerRefresh (no payload).
 */
public class CrmCustomerRefreshEvent {
}
