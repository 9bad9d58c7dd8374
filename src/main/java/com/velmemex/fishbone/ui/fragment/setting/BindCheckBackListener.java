/*
 * Hides the soft keyboard and then pops the bind check fragment, so the keyboard is not left open
 * over the previous page.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

/**
 * 
 * 返回监听器，先隐藏键盘
 */
class BindCheckBackListener implements View.OnClickListener {

	final SettingBindCheckFragment fragment;

	BindCheckBackListener(SettingBindCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideKey();
		fragment.popSelf();
	}
}
