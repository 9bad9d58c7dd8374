package com.velmemex.fishbone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;

class BaseOfflineReceiver extends BroadcastReceiver {
  final BaseActivity activity;

  BaseOfflineReceiver(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts are ignored unless the activity is in the foreground, and only then is the offline
    // dialog shown.
    if (activity.isResumed) {
      Logger.getInstance().debug("BroadcastReceiver offline");
      activity.showOfflineDialog();
    }
  }
}
