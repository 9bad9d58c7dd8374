package com.velmemex.fishbone.ui.libary;

/**
 * Told when the chat list is pulled down to load older messages.
 */
public interface RefreshListener {
	void onRefresh();
}
