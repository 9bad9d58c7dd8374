/*
 * Pops the voice settings fragment when its back view is clicked.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

/**
 * 
 * 设置声音返回监听器
 */
class VoiceBackClickListener implements View.OnClickListener {

	final SettingVoiceFragment fragment;

	VoiceBackClickListener(SettingVoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popSelf();
	}
}
