package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录过期的广播: 提示重新登录
 */
class TokenExpireReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    TokenExpireReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showPauseDialog();
    }
}
