package com.velmemex.fishbone.userregister;

/**
 * Join requests of the company that wait for the current user's approval.
 */
public class UserRegisterManager {
	/**
	 * Shown as the badge of the contacts screen's join-request bar.
	 */
	public static int pendingApprovalCount = 0;
}
