package com.velmemex.fishbone.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.velmemex.fishbone.login.LoginManager;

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
    // Nobody has logged in on this device yet: the guide comes first, and its start button leads
    // to the login screen.
    Class<?> next = TextUtils.isEmpty(LoginManager.getIdentify()) ? GuideViewActivity.class : LoginActivity.class;
    activity.startActivity(new Intent(activity, next));
    activity.finish();
  }
}
