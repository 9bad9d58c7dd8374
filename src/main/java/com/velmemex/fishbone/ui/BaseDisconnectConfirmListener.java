/*
 * Confirm button of the activity's immsgDialog: it clears the activity's dialog state, dismisses
 * and drops that dialog, and resets the app-wide pendingImMsgDialog flag.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class BaseDisconnectConfirmListener implements OnNeutralListener {
  final BaseActivity activity;

  BaseDisconnectConfirmListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onNeutral() {
    activity.clearDialogState();
    activity.immsgDialog.dismissDialog();
    activity.immsgDialog = null;
    BaseApplication.getInstance().pendingImMsgDialog = false;
  }
}
