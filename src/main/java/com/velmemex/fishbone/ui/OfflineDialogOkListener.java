/*
 * Confirm handler of the offline dialog. It clears the app-wide pending flag and the activity's
 * dialog reference, then marks the login state as failed before asking the activity to retry
 * login.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

/**
 * 下线对话框的确定: 关闭对话框, 在本机重新登录
 */
class OfflineDialogOkListener implements OnCancelListener {
    final BaseActivity activity;

    OfflineDialogOkListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        BaseApplication.getInstance().pendingOfflineDialog = false;
        activity.offlineDialog.dismissDialog();
        activity.offlineDialog = null;
        LoginManager.setLoginState(LoginState.LOGIN_FAIL);
        activity.startLoginRetry(activity);
    }
}
