package com.velmemex.fishbone.finance;

/**
 * Posted on the EventBus after an application is sent or changed; the approval screens reload.
 */
public class FinanceApproveChangeEvent {
}
