/*
 * Fills the leave form of a re-apply once its pending request answers: it always stops the loading
 * image, then on what 0 copies fields from the refused application's detail, and otherwise shows
 * obj as an error toast with a fallback server-data message. The detail is held from construction,
 * so msg.obj is not read on success.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.common.CommonUtils;

import java.util.Date;

/**
 * Re-apply of a leave: the form takes the refused application's process, reason, urgency, leave
 * type, times and attachments.
 */
class ApplyInitCallbackHandler implements Handler.Callback {
    final LeaveApplyFragment fragment;
    final JSONObject detail;

    ApplyInitCallbackHandler(LeaveApplyFragment fragment, JSONObject detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeLoadingOnImageView(com.velmemex.fishbone.R.id.apply_loading);
        if (msg.what == 0) {
            // The process is restored first, from "workFlow", even when "leave_leave" is missing.
            fragment.initProcessFromReApply(detail.getJSONObject("workFlow"));
            JSONObject leave = detail.getJSONObject("leave_leave");
            // The reason is set only when present, so an absent one leaves the field as it was.
            if (leave != null && leave.getString("leave_reason") != null) {
                fragment.mApplySummary.setText(leave.getString("leave_reason"));
            }
            if (leave != null) {
                fragment.mSwitch.setChecked(leave.getIntValue("urgent") == 1);
                // Set before the leave types arrive, so the first type is not preselected over it.
                if (leave.getIntValue("type") > 0) {
                    fragment.mLeaveTypeId = leave.getIntValue("type");
                    fragment.setLeaveTypeText(leave.getString("leave_name"));
                }
                // Times are copied only when both are positive, so the dates and labels change as
                // a pair.
                if (leave.getLongValue("leave_start_time") > 0 && leave.getLongValue("leave_end_time") > 0) {
                    fragment.mStartDate = new Date(leave.getLongValue("leave_start_time"));
                    fragment.mEndDate = new Date(leave.getLongValue("leave_end_time"));
                    fragment.setLeaveStartTime(fragment.mStartDate);
                    fragment.setLeaveEndTime(fragment.mEndDate);
                }
                fragment.mFinanceAdjunctView.setAttachFiles(leave.getJSONObject("rel").getJSONArray("attach_file"));
            }
        } else {
            CommonUtils.showErrorToast((String) msg.obj, com.velmemex.fishbone.R.string.app_server_data_err);
        }
        return true;
    }
}
