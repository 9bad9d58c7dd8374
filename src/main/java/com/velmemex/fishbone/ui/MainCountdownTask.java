/*
 * Delayed task that, when it fires, resets MainActivity's login retry counter to 0 and shows the
 * logout progress.
 */
package com.velmemex.fishbone.ui;

import app.util.DelayedTask;

class MainCountdownTask extends DelayedTask {
  final MainActivity mainActivity;

  MainCountdownTask(MainActivity mainActivity, long interval) {
    super(interval);
    this.mainActivity = mainActivity;
  }

  @Override
  public void execute() {
    mainActivity.loginRetryCount = 0;
    mainActivity.showLogoutProgress();
  }
}
