/*
 * Hides the soft keyboard on every check change, on or off alike; it never reads the checked
 * state.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.widget.CompoundButton;

/**
 * 服务条款的勾选: 勾选时收起输入法.
 */
class GenderCheckListener implements CompoundButton.OnCheckedChangeListener {

	final UserRegistCompInfoFragment fragment;

	GenderCheckListener(UserRegistCompInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.hideKey();
	}
}
