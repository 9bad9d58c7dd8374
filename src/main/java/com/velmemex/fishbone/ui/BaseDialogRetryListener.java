/*
 * Retry button of the retry dialog: it starts a new login attempt first, then dismisses the
 * dialog, clears the activity's reference and resets the app-wide pending flag for that dialog.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class BaseDialogRetryListener implements OnNeutralListener {
  final BaseActivity activity;

  BaseDialogRetryListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNeutral() {
    activity.startLoginRetry(activity);
    activity.retryDialog.dismissDialog();
    activity.retryDialog = null;
    BaseApplication.getInstance().pendingRetryDialog = false;
  }
}
