/*
 * Finishes the owning activity on the exit broadcast. Each receiver holds one activity, so one
 * instance serves exactly one screen.
 */
package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出应用的广播: 关闭界面
 */
class ExitAppReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ExitAppReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
