/*
 * Writes every checked change of the button it is registered on straight to AccountManager as the
 * detail preview setting, so the setting follows each toggle.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.widget.CompoundButton;

import app.account.AccountManager;

/**
 * 
 * 声音选择改变监听器
 */
class VoiceCheckListener implements CompoundButton.OnCheckedChangeListener {

	final SettingVoiceFragment fragment;

	VoiceCheckListener(SettingVoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AccountManager.getInstance().setDetailPreviewEnabled(isChecked);
	}
}
