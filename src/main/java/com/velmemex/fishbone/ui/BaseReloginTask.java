/*
 * Delayed task that retries login only while the global state is LOGIN_FAIL or LOGIN_UNKNOWN. Each
 * attempt raises the activity's loginRetryCount before a fresh LoginManager starts it, and
 * BaseReloginCallback handles the outcome.
 */
package com.velmemex.fishbone.ui;

import app.util.DelayedTask;

import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;

class BaseReloginTask extends DelayedTask {
  final BaseActivity activity;

  BaseReloginTask(BaseActivity activity, long interval) {
    super(interval);
    this.activity = activity;
  }

  @Override
  public void execute() {
    if (LoginManager.getLoginState() == LoginState.LOGIN_FAIL || LoginManager.getLoginState() == LoginState.LOGIN_UNKNOWN) {
      LoginManager loginManager = new LoginManager();
      activity.loginRetryCount++;
      loginManager.login(new BaseReloginCallback(this));
    }
  }
}
