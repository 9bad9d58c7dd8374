/*
 * Confirm button of the disconnect dialog: it logs the account out through AccountManager with the
 * activity, then dismisses and drops that dialog and resets the app-wide pendingDisconnectDialog
 * flag.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import app.account.AccountManager;

class BaseExitConfirmListener implements OnNeutralListener {
  final BaseActivity activity;

  BaseExitConfirmListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNeutral() {
    AccountManager.getInstance().logout(activity);
    activity.disconnectDialog.dismissDialog();
    activity.disconnectDialog = null;
    BaseApplication.getInstance().pendingDisconnectDialog = false;
  }
}
