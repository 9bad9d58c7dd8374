/*
 * Click handler that closes the owning SettingClearFragment by calling its popSelf.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final SettingClearFragment fragment;

	BackClickListener(SettingClearFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popSelf();
	}
}
