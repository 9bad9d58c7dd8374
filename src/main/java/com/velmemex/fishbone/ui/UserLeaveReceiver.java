/*
 * On each broadcast it receives, asks its activity to show the exit dialog; the intent is not
 * read, so every delivery triggers the dialog.
 */
package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 当前用户已离开公司的广播: 提示并退出
 */
class UserLeaveReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    UserLeaveReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showExitDialog();
    }
}
