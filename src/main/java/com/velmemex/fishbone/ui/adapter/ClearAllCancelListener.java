/*
 * Handles the cancel button of the clear-all dialog by logging a debug message and dismissing the
 * dialog, leaving the adapter's list and any downloads untouched.
 */
package com.velmemex.fishbone.ui.adapter;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

import app.util.Logger;

class ClearAllCancelListener implements OnCancelListener {
  final DownloadRecordAdapter adapter;
  final ConfirmDialog dialog;
  
  ClearAllCancelListener(DownloadRecordAdapter adapter, ConfirmDialog dialog) {
      this.adapter = adapter;
      this.dialog = dialog;
  }

  @Override
  public void onCancel()
  {
    Logger.getInstance().debug("cancel");
    dialog.dismiss();
  }
}
