package com.velmemex.fishbone.ui;

import android.content.Intent;

class LogoLoginStarter implements Runnable {
  final LogoActivity activity;

  LogoLoginStarter(LogoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      // The splash stays for half a second; if the sleep is interrupted, hideSplash is skipped but
      // login still starts.
      Thread.sleep(500);
      activity.hideSplash();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    activity.startActivity(new Intent(activity, LoginActivity.class));
    activity.finish();
  }
}
