/*
 * Routes each push setting switch change to the fragment by view id. The main push switch and the
 * sound, vibrate and ignore switches each have their own setter, which takes the new state. Every
 * change is logged first, and a change from an unknown id is only logged.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.widget.CompoundButton;

import com.velmemex.fishbone.R;

import app.util.Logger;

/**
 * 
 * @描述：选择改变监听器
 */
class PushCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final SettingPushFragment fragment;

	PushCheckChangeListener(SettingPushFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Logger.getInstance().info("change");
		switch (buttonView.getId()) {
		case R.id.setting_push_switch:
			fragment.setPushEnabled(isChecked);
			break;
		case R.id.setting_push_sound_switch:
			fragment.setSoundEnabled(isChecked);
			break;
		case R.id.setting_push_vibrate_switch:
			fragment.setVibrateEnabled(isChecked);
			break;
		case R.id.setting_push_ignore_switch:
			fragment.setIgnoreEnabled(isChecked);
			break;
		}
	}
}
