/*
 * Handles the result of submitting a leave application. Loading is always closed and submit
 * re-enabled first. Code 0 clears the summary, toasts success, posts an HrChangeEvent and removes
 * the fragment; any other code shows the error string from obj with a fixed fallback message.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Message;
import android.text.TextUtils;

import com.velmemex.fishbone.hr.HrChangeEvent;

import app.common.CommonUtils;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

class LeaveApplyResultHandler implements android.os.Handler.Callback {

    LeaveApplyResultHandler(LeaveApplyFragment fragment) {
        leaveApplyFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        leaveApplyFragment.closeFishLoading();

        leaveApplyFragment.mApplySubmitLayout.setEnabled(true);
        if (msg.what == 0) {
            // The summary text is cleared only on success; a failed submit keeps the user's input
            // for a retry.
            leaveApplyFragment.mApplySummary.setText("");

            ToastUtil.showShortToast(com.velmemex.fishbone.R.string.hr_submit_apply_success);
            EventBus.getDefault().post(new HrChangeEvent());
            // A non-empty mTag is passed to popSelf; when it is empty, the no-argument popSelf is
            // used.
            if (!TextUtils.isEmpty(leaveApplyFragment.mTag))
                leaveApplyFragment.popSelf(leaveApplyFragment.mTag);
            else
                leaveApplyFragment.popSelf();
        } else if (msg.what == 1) {
            CommonUtils.showErrorMessage((String) msg.obj, com.velmemex.fishbone.R.string.hr_submit_apply_fail);
        } else {
            String ret = (String) msg.obj;
            CommonUtils.showErrorMessage(ret, com.velmemex.fishbone.R.string.hr_submit_apply_fail);
        }
        return true;
    }

    final LeaveApplyFragment leaveApplyFragment;
}
