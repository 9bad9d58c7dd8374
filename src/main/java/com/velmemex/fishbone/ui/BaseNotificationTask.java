/*
 * Delayed task that, once its interval has passed, clears every stored notification when a user
 * token is present. It then builds an FBNotification for the activity with three fixed text lines.
 */
package com.velmemex.fishbone.ui;

import android.text.TextUtils;

import app.common.CommonUtils;
import app.util.DelayedTask;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.push.FBNotification;
import com.velmemex.fishbone.push.NotificationStore;

class BaseNotificationTask extends DelayedTask {
  final BaseActivity activity;

  BaseNotificationTask(BaseActivity activity, long interval) {
    super(interval);
    this.activity = activity;
  }

  @Override
  public void execute() {
    String authToken = CommonUtils.getUserToken();
    // With an empty token the store is left as it is, and only the notification is built.
    if (!TextUtils.isEmpty(authToken)) {
      NotificationStore.getInstance().deleteAll();
    }
    FBNotification notification = new FBNotification(activity);
    notification.addLine(R.string.notification_line1);
    notification.addLine(R.string.notification_line2);
    notification.addLine(R.string.notification_line3);
  }
}
