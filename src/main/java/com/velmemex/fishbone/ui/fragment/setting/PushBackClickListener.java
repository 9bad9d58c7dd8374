/*
 * Pops the push settings fragment when its back view is clicked, with no other cleanup.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

/**
 * 
 * @描述：返回监听器
 */
class PushBackClickListener implements View.OnClickListener {

	final SettingPushFragment fragment;

	PushBackClickListener(SettingPushFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popSelf();
	}
}
