/*
 * Click handler that asks the owning fragment to show its clear-chat confirmation dialog.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class ClearChatClickListener implements View.OnClickListener {

	final SettingClearFragment fragment;

	ClearChatClickListener(SettingClearFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showClearChatDialog();
	}
}
