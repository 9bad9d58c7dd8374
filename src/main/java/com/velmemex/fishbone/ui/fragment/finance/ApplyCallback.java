package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceApproveChangeEvent;

import app.common.CommonUtils;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * Reply to the submitted application: on success the lists reload and the form closes, otherwise
 * the server's message is shown.
 */
class ApplyCallback implements Handler.Callback {
    final FinanceDailyApplyFragment fragment;

    ApplyCallback(FinanceDailyApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.closeFishLoading();
        fragment.mApplyProcessLayout.setEnabled(true);
        fragment.mApplySubmitLayout.setEnabled(true);
        if (msg.what == 0) {
            ToastUtil.showShortToast(R.string.submit_succes);
            EventBus.getDefault().post(new FinanceApproveChangeEvent());
            if (!TextUtils.isEmpty(fragment.mTag)) {
                fragment.popSelf(fragment.mTag);
            } else {
                fragment.popSelf();
            }
        } else {
            CommonUtils.showMessageDialog(String.valueOf(msg.obj), R.string.tip_info);
        }
        return true;
    }
}
