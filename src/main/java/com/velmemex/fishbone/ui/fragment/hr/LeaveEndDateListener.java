/*
 * Checks the end date chosen for a leave application against the stored start date. If it passes,
 * the date is shown and recorded, and the end picker is closed.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import com.velmemex.fishbone.ui.dialog.DatePickedListener;

import app.common.CommonUtils;
import app.util.ToastUtil;

import java.util.Date;

class LeaveEndDateListener implements DatePickedListener {

    LeaveEndDateListener(LeaveApplyFragment fragment) {
        leaveApplyFragment = fragment;
    }

    @Override
    public void onDatePicked(Date date) {
        // When isAfter(start, date) holds, an error dialog appears and the picker stays open with
        // mEndDate unchanged. With no start date, any end date is accepted.
        if (leaveApplyFragment.mStartDate != null && CommonUtils.isAfter(leaveApplyFragment.mStartDate, date))
            ToastUtil.showDialog("请假结束时间不能早于开始时间！");
        else {
            leaveApplyFragment.setLeaveEndTime(date);
            leaveApplyFragment.mEndDate = date;
            if (leaveApplyFragment.mEndPickerDialog != null)
                leaveApplyFragment.mEndPickerDialog.dismiss();
        }
    }

    final LeaveApplyFragment leaveApplyFragment;
}
