/*
 * Collects lines from string resources into one InboxStyle that each instance creates once.
 */
package com.velmemex.fishbone.push;

import android.app.Notification;
import android.content.Context;

/**
 * 多行的通知栏内容
 */
public class FBNotification {
    private final Context context;
    private final Notification.InboxStyle style = new Notification.InboxStyle();

    public FBNotification(Context context) {
        this.context = context;
    }

    public void addLine(int resId) {
        // The id must name a string resource; getString throws otherwise.
        style.addLine(context.getString(resId));
    }
}
