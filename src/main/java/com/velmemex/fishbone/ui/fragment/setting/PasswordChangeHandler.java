/*
 * Applies the reply to a password change: the loading box is closed first, what 0 shows the
 * success toast and pops the screen, and any other value reads obj as the error String and keeps
 * the screen open.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.velmemex.fishbone.R;

import app.common.CommonUtils;
import app.util.ToastUtil;

class PasswordChangeHandler implements Handler.Callback {

    final SettingPasswordFragment passwordFragment;

    PasswordChangeHandler(SettingPasswordFragment passwordFragment) {
        this.passwordFragment = passwordFragment;
    }


    @Override
    public boolean handleMessage(Message msg) {
        passwordFragment.closeLoadingOperate();
        if (msg.what == 0) {
            //修改成功
            ToastUtil.showShortToast(R.string.setting_password_change_success);
            passwordFragment.popSelf();
        } else {
            String errMsg = (String) msg.obj;
            //修改失败
            CommonUtils.showErrorToast(errMsg, R.string.setting_password_change_failed);
        }
        return true;
    }
}
