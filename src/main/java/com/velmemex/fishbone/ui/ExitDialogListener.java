/*
 * Confirm handler for the exit dialog. It clears the application-wide pending flag and the
 * activity's dialog reference before logging out through AccountManager, so neither still points
 * at a dismissed dialog when logout runs.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import app.account.AccountManager;

/**
 * 退出对话框的确定: 关闭对话框并退出登录
 */
class ExitDialogListener implements OnNeutralListener {
    final BaseActivity activity;

    ExitDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNeutral() {
        BaseApplication.getInstance().pendingExitDialog = false;
        activity.exitDialog.dismissDialog();
        activity.exitDialog = null;
        AccountManager.getInstance().logout(activity);
    }
}
