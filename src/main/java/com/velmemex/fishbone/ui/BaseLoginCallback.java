/*
 * Receives the result of a login started while a loading popup is shown; the popup is dismissed
 * before the code is looked at.
 */
package com.velmemex.fishbone.ui;

import app.common.CommonUtils;
import app.util.Logger;

import com.velmemex.fishbone.login.LoginCallback;
import com.velmemex.fishbone.ui.pop.LoadingPopup;

class BaseLoginCallback implements LoginCallback {
  final BaseActivity activity;
  final LoadingPopup popup;

  BaseLoginCallback(BaseActivity activity, LoadingPopup popup) {
    this.activity = activity;
    this.popup = popup;
  }

  @Override
  public void onResult(int code, String msg) {
    Logger.getInstance().info("login callback:" + code + msg);
    popup.dismissPopup();
    // A nonzero code opens the disconnect dialog, while code 0 sets the stored user token to an
    // empty string.
    if (code != 0) {
      activity.showDisconnectDialog();
    } else {
      CommonUtils.setUserToken("");
    }
  }
}
