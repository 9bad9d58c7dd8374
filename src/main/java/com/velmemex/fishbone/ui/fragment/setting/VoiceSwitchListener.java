/*
 * Writes every checked change of the button it is registered on straight to AccountManager as the
 * online status setting, so the setting follows each toggle.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.widget.CompoundButton;

import app.account.AccountManager;

/**
 * 
 * 开关选择改变监听器
 */
class VoiceSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final SettingVoiceFragment fragment;

	VoiceSwitchListener(SettingVoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AccountManager.getInstance().setOnlineStatusEnabled(isChecked);
	}
}
