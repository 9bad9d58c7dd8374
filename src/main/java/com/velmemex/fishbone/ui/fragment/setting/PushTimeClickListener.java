/*
 * Opens a time-only picker for the push time range when the start or end label is clicked. The
 * label's current text, parsed as HH:mm, sets the picker's starting time. The start label uses
 * type 2 with the start-time title and the end label uses type 1 with the end-time title.
 * PushTimePickCallback receives the same type so it knows which label to update.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.DatePickerDialog;
import com.velmemex.fishbone.ui.dialog.PickerMode;

import java.util.Date;

import app.util.DateUtil;

/**
 * 
 * @描述：时间点击监听器
 */
class PushTimeClickListener implements View.OnClickListener {

	final SettingPushFragment fragment;

	PushTimeClickListener(SettingPushFragment fragment) {
		this.fragment = fragment;
	}

	private void showTimePicker(Date currentDate, int endtype) {
		// Stored on the fragment so that the pick callback can dismiss it and clear it.
		fragment.mDatePickerDialog = new DatePickerDialog(fragment.getActivity());
		fragment.mDatePickerDialog.setPickerMode(PickerMode.SHOW_TIME);
		fragment.mDatePickerDialog.setDate(currentDate);
		fragment.mDatePickerDialog.setCallback(new PushTimePickCallback(this, endtype));

		switch (endtype) {
		case 1:
			fragment.mDatePickerDialog.setTitleRes(R.string.daynight_end_time);
			break;
		case 2:
			fragment.mDatePickerDialog.setTitleRes(R.string.daynight_start_time);
			break;
		}
		fragment.mDatePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_push_start_time:
			showTimePicker(DateUtil.parse(fragment.startTimeText.getText().toString(), "HH:mm"), 2);
			break;
		case R.id.setting_push_end_time:
			showTimePicker(DateUtil.parse(fragment.endTimeText.getText().toString(), "HH:mm"), 1);
			break;
		}
	}
}
