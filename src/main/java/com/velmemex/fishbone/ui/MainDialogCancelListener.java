/*
 * Cancel button of a MainActivity confirm dialog; it only dismisses the dialog it was built with
 * and leaves the activity untouched.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class MainDialogCancelListener implements OnCancelListener {
  final ConfirmDialog dialog;
  final MainActivity mainActivity;

  MainDialogCancelListener(MainActivity mainActivity, ConfirmDialog dialog) {
    this.mainActivity = mainActivity;
    this.dialog = dialog;
  }

  @Override
  public void onCancel() {
    dialog.dismissDialog();
  }
}
