package com.velmemex.fishbone.userregister;

/**
 * The number of join requests waiting for approval has changed.
 */
public class UserRegisterApprovalEvent {
}
