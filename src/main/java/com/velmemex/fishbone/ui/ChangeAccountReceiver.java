/*
 * Finishes the owning activity on the account-change broadcast unless it is a LoginActivity,
 * leaving the login screen in place for the next account.
 */
package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出登录 (切换账号) 的广播: 关闭登录界面以外的界面
 */
class ChangeAccountReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ChangeAccountReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!(activity instanceof LoginActivity)) {
            activity.finish();
        }
    }
}
