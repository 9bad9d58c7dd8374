/*
 * OK button of the dialog MainLoginCallback shows for codes 405 and -20005: it dismisses that
 * dialog and logs the account out with the callback's MainActivity, as in the disconnect case.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import app.account.AccountManager;

class MainReloginConfirmListener implements OnNeutralListener {
  final ConfirmDialog dialog;
  final MainLoginCallback loginCallback;

  MainReloginConfirmListener(MainLoginCallback loginCallback, ConfirmDialog dialog) {
    this.loginCallback = loginCallback;
    this.dialog = dialog;
  }

  @Override
  public void onNeutral() {
    dialog.dismissDialog();
    AccountManager.getInstance().logout(loginCallback.mainActivity);
  }
}
