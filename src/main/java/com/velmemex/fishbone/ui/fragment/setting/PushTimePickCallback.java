/*
 * Applies a picked time to the push range. The picked HH:mm string is parsed again and rebuilt
 * with two-digit fields, so hour 7 and minute 5 show as 07:05. Type 1 sets the end label and type
 * 2 sets the start label. The other end of the range is read back from its label, so updateFlags
 * receives start hour, start minute, end hour and end minute in that order.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.dialog.DatePickerCallback;

import java.util.Date;

import app.account.AccountManager;
import app.util.DateUtil;

/**
 * 
 * 时间选择回调：更新显示的时间并保存时间段
 */
class PushTimePickCallback implements DatePickerCallback {

	final PushTimeClickListener outer;
	/**
	 * 1 for the end time and 2 for the start time, as chosen by PushTimeClickListener.
	 */
	final int pickerType;
	
	PushTimePickCallback(PushTimeClickListener outer, int pickerType) {
		this.outer = outer;
		this.pickerType = pickerType;
	}

	@Override
	public void onDatePicked(String dateString) {
		Date date = DateUtil.parse(dateString, "HH:mm");
		int hour = DateUtil.getHour(date);
		int minute = DateUtil.getMinute(date);
		String minString = minute < 10 ? "0" + minute : "" + minute;
		String hourString = hour < 10 ? "0" + hour : "" + hour;
		String timeString = hourString + ":" + minString;

		switch (pickerType) {
		case 1:
			outer.fragment.endTimeText.setText(timeString);
			Date startDate = DateUtil.parse(outer.fragment.startTimeText.getText().toString(), "HH:mm");
			AccountManager.getInstance().updateFlags(startDate.getHours(),
					startDate.getMinutes(), hour, minute);
			break;
		case 2:
			outer.fragment.startTimeText.setText(timeString);
			Date endDate = DateUtil.parse(outer.fragment.endTimeText.getText().toString(), "HH:mm");
			AccountManager.getInstance().updateFlags(hour, minute,
					endDate.getHours(), endDate.getMinutes());
			break;
		}
		if (outer.fragment.mDatePickerDialog != null) {
			outer.fragment.mDatePickerDialog.dismiss();
		}
		outer.fragment.mDatePickerDialog = null;
	}
}
