/*
 * Pops the user settings fragment when its back view is clicked.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

/**
 * 
 * 返回监听器
 */
class UserBackClickListener implements View.OnClickListener {

	final SettingUserFragment fragment;

	UserBackClickListener(SettingUserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popSelf();
	}
}
