/*
 * Click handler that asks the owning fragment to show its clear-file confirmation dialog.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class ClearFileClickListener implements View.OnClickListener {

	final SettingClearFragment fragment;

	ClearFileClickListener(SettingClearFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showClearFileDialog();
	}
}
