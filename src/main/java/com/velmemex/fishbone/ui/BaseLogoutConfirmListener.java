/*
 * Confirm button of the offline dialog: the app-wide pendingOfflineDialog flag is cleared before
 * the activity's dialog state is cleared and the dialog is dismissed and dropped.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class BaseLogoutConfirmListener implements OnNeutralListener {
  final BaseActivity activity;

  BaseLogoutConfirmListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNeutral() {
    BaseApplication.getInstance().pendingOfflineDialog = false;
    activity.clearDialogState();
    activity.offlineDialog.dismissDialog();
    activity.offlineDialog = null;
  }
}
