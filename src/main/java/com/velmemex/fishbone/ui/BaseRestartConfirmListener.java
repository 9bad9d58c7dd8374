/*
 * Confirm button of the pause dialog: it logs the account out with the activity, then dismisses
 * and drops the activity's pauseDialog and resets the app-wide pendingPauseDialog flag.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import app.account.AccountManager;

class BaseRestartConfirmListener implements OnNeutralListener {
  final BaseActivity activity;

  BaseRestartConfirmListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNeutral() {
    AccountManager.getInstance().logout(activity);
    activity.pauseDialog.dismissDialog();
    activity.pauseDialog = null;
    BaseApplication.getInstance().pendingPauseDialog = false;
  }
}
