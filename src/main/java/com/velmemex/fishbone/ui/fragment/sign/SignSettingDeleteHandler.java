/*
 * Handles the reply to a location delete: what 0 pops the settings fragment and toasts the deleted
 * message, while any other what passes obj's string and the delete-failure resource to
 * CommonUtils.showToast.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;
import app.common.CommonUtils;
import app.util.ToastUtil;

class SignSettingDeleteHandler implements Handler.Callback {

    final SignSettingFragment fragment;

    SignSettingDeleteHandler(SignSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 0) {
            fragment.popSelf();
            ToastUtil.showShortToast(R.string.time_location_deleted);
        } else {
            CommonUtils.showToast((String) message.obj, R.string.time_location_delete_failure);
        }
        return true;
    }
}
