/*
 * Lookup table from each LoginState ordinal to a case number from 1 to 4, in the order unknown,
 * fail, ongoing, success; any ordinal not set stays 0.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.login.LoginState;

class LoginStateSwitchMap {
	static final int[] msg = new int[LoginState.values().length];
	static {
		// Each entry has its own guard, so a constant missing at run time leaves only its own slot
		// at 0 and the others still fill.
		try {
			msg[LoginState.LOGIN_UNKNOWN.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			msg[LoginState.LOGIN_FAIL.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			msg[LoginState.LOGIN_ONGOING.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			msg[LoginState.LOGIN_SUCCESS.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
	}
}
