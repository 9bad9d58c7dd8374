/*
 * Checks the start date chosen for a leave application against the stored end date. If it passes,
 * the date is shown and recorded, and the start picker is closed.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.DatePickedListener;

import app.common.CommonUtils;
import app.util.ToastUtil;

import java.util.Date;

class LeaveStartDateListener implements DatePickedListener {

    LeaveStartDateListener(LeaveApplyFragment fragment) {
        leaveApplyFragment = fragment;
    }

    @Override
    public void onDatePicked(Date date) {
        // When isAfter(date, end) holds, an error dialog appears and the picker stays open with
        // mStartDate unchanged. With no end date, any start date is accepted.
        if (leaveApplyFragment.mEndDate != null && CommonUtils.isAfter(date, leaveApplyFragment.mEndDate))
            ToastUtil.showResDialog(com.velmemex.fishbone.R.string.hr_start_time_great_then_end_error);
        else {
            leaveApplyFragment.setLeaveStartTime(date);
            leaveApplyFragment.mStartDate = date;
            if (leaveApplyFragment.mStartPickerDialog != null)
                leaveApplyFragment.mStartPickerDialog.dismiss();
        }
    }

    final LeaveApplyFragment leaveApplyFragment;
}
