/*
 * Click handler that closes the owning SettingAboutFragment through popSelf.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class SettingAboutBackListener implements View.OnClickListener {

	final SettingAboutFragment fragment;

	SettingAboutBackListener(SettingAboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popSelf();
	}
}
