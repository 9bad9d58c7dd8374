/*
 * Forwards each incoming-message broadcast unchanged to the owning activity's
 * handleIncomingMessage, leaving all filtering and notification to that method.
 */
package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 新消息的广播 (应用在前台时): 不在该会话中则在通知栏提示
 */
class ImMsgReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ImMsgReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleIncomingMessage(intent);
    }
}
