/*
 * Cancel handler of the retry dialog on a BaseActivity: it dismisses the dialog, drops the
 * activity's reference and clears the app-wide pending flag so the dialog can be offered again.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class BaseDialogCancelListener implements OnCancelListener {
  final BaseActivity activity;

  BaseDialogCancelListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    activity.retryDialog.dismissDialog();
    activity.retryDialog = null;
    BaseApplication.getInstance().pendingRetryDialog = false;
  }
}
