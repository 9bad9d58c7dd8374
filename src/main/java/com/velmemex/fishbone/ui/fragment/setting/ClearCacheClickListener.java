/*
 * Click handler that asks the owning fragment to show its clear-cache confirmation dialog.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class ClearCacheClickListener implements View.OnClickListener {

	final SettingClearFragment fragment;

	ClearCacheClickListener(SettingClearFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showClearCacheDialog();
	}
}
