/*
 * Handles the result of submitting a common approval application. Loading is always closed and the
 * process layout re-enabled first, so the user can act again whatever the outcome. Code 0 toasts
 * success, posts an HrChangeEvent and removes the fragment; any other code shows the error string
 * from obj with a fixed fallback message.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.hr.HrChangeEvent;

import app.common.CommonUtils;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

class CommonApproveApplyResultHandler implements Handler.Callback {

    CommonApproveApplyResultHandler(CommonApproveApplyFragment fragment) {
        approveFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        approveFragment.closeFishLoading();
        approveFragment.mApplyProcessLayout.setEnabled(true);
        if (msg.what == 0) {
            ToastUtil.showShortToast(R.string.fill_evection_submit_success);
            EventBus.getDefault().post(new HrChangeEvent());
            // The event is posted before the fragment leaves. A non-empty mTag is passed to
            // popSelf, otherwise the no-argument popSelf is used.
            if (!TextUtils.isEmpty(approveFragment.mTag))
                approveFragment.popSelf(approveFragment.mTag);
            else
                approveFragment.popSelf();
        } else if (msg.what == 1) {
            String message = (String) msg.obj;
            CommonUtils.showErrorMessage(message, R.string.fill_common_approve_fail);
        } else {
            String message = (String) msg.obj;
            CommonUtils.showErrorMessage(message, R.string.fill_common_approve_fail);
        }
        return true;
    }

    final CommonApproveApplyFragment approveFragment;
}
