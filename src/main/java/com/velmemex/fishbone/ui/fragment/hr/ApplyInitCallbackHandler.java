package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.common.CommonUtils;

/**
 * Re-apply of a leave: the form takes the refused application's process and reason.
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
            fragment.initProcessFromReApply(detail.getJSONObject("workFlow"));
            JSONObject leave = detail.getJSONObject("leave_leave");
            if (leave != null && leave.getString("leave_reason") != null) {
                fragment.mApplySummary.setText(leave.getString("leave_reason"));
            }
        } else {
            CommonUtils.showErrorToast((String) msg.obj, com.velmemex.fishbone.R.string.app_server_data_err);
        }
        return true;
    }
}
