/*
 * Handles the result of submitting a fill-sign application. Loading is always closed and the
 * process layout re-enabled before anything else. Code 0 toasts success, posts an HrChangeEvent
 * and removes the fragment; any other code shows the error string from obj with a fixed fallback
 * message.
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

class FillSignApplyResultHandler implements Handler.Callback {

    FillSignApplyResultHandler(FillSignApplyFragment fragment) {
        fillSignApplyFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fillSignApplyFragment.closeFishLoading();
        fillSignApplyFragment.mApplyProcessLayout.setEnabled(true);
        if (msg.what == 0) {
            ToastUtil.showShortToast(R.string.fill_sign_submit_success);
            EventBus.getDefault().post(new HrChangeEvent());
            // A non-empty mTag is passed to popSelf; when it is empty, the no-argument popSelf is
            // used instead.
            if (!TextUtils.isEmpty(fillSignApplyFragment.mTag))
                fillSignApplyFragment.popSelf(fillSignApplyFragment.mTag);
            else
                fillSignApplyFragment.popSelf();
        } else if (msg.what == 1) {
            String ret = (String) msg.obj;
            CommonUtils.showErrorMessage(ret, R.string.fill_sign_apply_fail);
        } else {
            String ret = (String) msg.obj;
            CommonUtils.showErrorMessage(ret, R.string.fill_sign_apply_fail);
        }
        return true;
    }

    final FillSignApplyFragment fillSignApplyFragment;
}
