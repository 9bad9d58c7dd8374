/*
 * OK button of the disconnect dialog from MainLoginCallback: the dialog is dismissed, and then the
 * account is logged out through AccountManager with the callback's MainActivity.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import app.account.AccountManager;

class MainLogoutConfirmListener implements OnNeutralListener {
  final ConfirmDialog dialog;
  final MainLoginCallback loginCallback;

  MainLogoutConfirmListener(MainLoginCallback loginCallback, ConfirmDialog dialog) {
    this.loginCallback = loginCallback;
    this.dialog = dialog;
  }

  @Override
  public void onNeutral() {
    dialog.dismissDialog();
    AccountManager.getInstance().logout(loginCallback.mainActivity);
  }
}
