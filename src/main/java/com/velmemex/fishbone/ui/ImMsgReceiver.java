package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * IM 断开的广播: 提示并退出
 */
class ImMsgReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ImMsgReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showImMsgDialog();
    }
}
