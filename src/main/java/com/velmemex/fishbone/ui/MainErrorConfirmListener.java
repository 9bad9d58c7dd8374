/*
 * Retry button of the network-failure dialog built by MainLoginCallback: it dismisses that dialog
 * and then calls showLogoutProgress on the callback's MainActivity.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class MainErrorConfirmListener implements OnNeutralListener {
  final ConfirmDialog dialog;
  final MainLoginCallback loginCallback;

  MainErrorConfirmListener(MainLoginCallback loginCallback, ConfirmDialog dialog) {
    this.loginCallback = loginCallback;
    this.dialog = dialog;
  }

  @Override
  public void onNeutral() {
    dialog.dismissDialog();
    loginCallback.mainActivity.showLogoutProgress();
  }
}
