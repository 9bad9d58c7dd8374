/*
 * Click handler that closes the owning SettingBindFragment through popSelf.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class BindBackListener implements View.OnClickListener {

	final SettingBindFragment fragment;

	BindBackListener(SettingBindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popSelf();
	}
}
