/*
 * Cancel button of the network-failure dialog from MainLoginCallback; it only dismisses the
 * dialog, so no further login action follows from it.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class MainKickCancelListener implements OnCancelListener {
  final ConfirmDialog dialog;
  final MainLoginCallback loginCallback;

  MainKickCancelListener(MainLoginCallback loginCallback, ConfirmDialog dialog) {
    this.loginCallback = loginCallback;
    this.dialog = dialog;
  }

  @Override
  public void onCancel() {
    dialog.dismissDialog();
  }
}
