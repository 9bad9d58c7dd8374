package com.velmemex.fishbone.im;

/**
 * State of the recent-contact sync.
 */
enum SyncState {
	UNKNOWN,
	FETCHING,
	SUCCESS,
	FAIL
}
