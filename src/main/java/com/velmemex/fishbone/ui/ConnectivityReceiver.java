/*
 * On a connectivity broadcast, asks the owning activity to retry login when a user token is saved;
 * with no token it does nothing. The intent's contents are not inspected, so both connect and
 * disconnect trigger it.
 */
package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common.CommonUtils;

/**
 * 网络变化: 已登录过的账号在网络恢复时重新登录, 断网时标记登录失败
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ConnectivityReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(CommonUtils.getUserToken())) {
            activity.startLoginRetry(context);
        }
    }
}
