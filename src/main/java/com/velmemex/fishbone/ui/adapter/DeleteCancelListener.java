/*
 * Handles the cancel button of a single row's delete dialog by logging a debug message and
 * dismissing the dialog, so the row and its download stay as they were.
 */
package com.velmemex.fishbone.ui.adapter;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

import app.util.Logger;

class DeleteCancelListener implements OnCancelListener {
  final DownloadRecordAdapter adapter;
  final ConfirmDialog dialog;
  
  DeleteCancelListener(DownloadRecordAdapter adapter, ConfirmDialog dialog) {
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
