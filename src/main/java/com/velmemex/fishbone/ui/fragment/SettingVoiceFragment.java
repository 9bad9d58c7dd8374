/*
 * Sound settings screen with two switches, one for the notification sound and one for vibration.
 * After the layout is inflated, onViewCreated finds the widgets, hides the title bar's more button
 * and sets the title. It then copies the stored flags from ApiManager's SettingsData into the
 * switches. Only after that does it attach the checked-change listeners that respond to the user.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.setting.ApiManager;
import com.velmemex.fishbone.setting.SettingsData;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 * 设置声音页面
 * 
 */
public class SettingVoiceFragment extends BaseFragment {
	// ##########
	// ##Widget##
	// ##########
	/** 提示音开关 */
	private Switch soundSwitch;
	/** 震动开关 */
	private Switch vibrateSwitch;
	/** 返回按钮 */
	private TextView backButton;
	/** 标题 */
	private TextView titleText;
	/** 更多按钮 */
	private TextView moreButton;

	// ##########
	// ##Logic##
	// ##########
	private void initViews(View view) {
		soundSwitch = (Switch) view.findViewById(R.id.sound_switch);
		vibrateSwitch = (Switch) view.findViewById(R.id.vibrate_switch);
		backButton = (TextView) view.findViewById(R.id.back_button);
		titleText = (TextView) view.findViewById(R.id.title_text);
		moreButton = (TextView) view.findViewById(R.id.more_button);

		initTitleBar();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new VoiceBackClickListener(this));
		soundSwitch.setOnCheckedChangeListener(new SoundCheckedListener(this));
		vibrateSwitch.setOnCheckedChangeListener(new VibrateCheckedListener(this));
	}

	private void initTitleBar() {
		moreButton.setVisibility(View.GONE);
		titleText.setText(R.string.sound_set);
	}

	private void loadSettings() {
		SettingsData settingsData = ApiManager.getInstance().getSettings();
		// Assumes getSettings() returns an object, since it is used without a null check.
		vibrateSwitch.setChecked(settingsData.isVibrateEnabled());
		soundSwitch.setChecked(settingsData.isSoundEnabled());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_voice_setting, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// The stored flags are loaded before the listeners are bound. The setChecked calls
		// therefore fire no listener and cannot echo the current values back as user changes.
		loadSettings();
		bindListeners();
	}
}
