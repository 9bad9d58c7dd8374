/*
 * Maps the result of a background relogin onto the owning task's activity.
 */
package com.velmemex.fishbone.ui;

import app.util.Logger;

import com.velmemex.fishbone.login.LoginCallback;

class BaseReloginCallback implements LoginCallback {
  final BaseReloginTask task;

  BaseReloginCallback(BaseReloginTask task) {
    this.task = task;
  }

  @Override
  public void onResult(int code, String msg) {
    Logger.getInstance().info("relogin:" + code + msg);
    if (code != 0) {
      // Codes 0 and -10001 do nothing. Codes 405 and -20005 show the pause dialog, and codes
      // -20001 and -1 show the disconnect dialog. Any other code is handed to onLoginRetry.
      switch (code) {
        case -10001:
          break;
        case 405:
        case -20005:
          task.activity.showPauseDialog();
          break;
        case -20001:
        case -1:
          task.activity.showDisconnectDialog();
          break;
        default:
          task.activity.onLoginRetry();
          break;
      }
    }
  }
}
