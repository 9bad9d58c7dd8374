/*
 * Confirm button of a MainActivity confirm dialog: the dialog is dismissed before the activity's
 * add-staff screen is opened through openAddStaff.
 */
package com.velmemex.fishbone.ui;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class MainDialogConfirmListener implements OnNeutralListener {
  final ConfirmDialog dialog;
  final MainActivity mainActivity;

  MainDialogConfirmListener(MainActivity mainActivity, ConfirmDialog dialog) {
    this.mainActivity = mainActivity;
    this.dialog = dialog;
  }

  @Override
  public void onNeutral() {
    dialog.dismissDialog();
    mainActivity.openAddStaff();
  }
}
