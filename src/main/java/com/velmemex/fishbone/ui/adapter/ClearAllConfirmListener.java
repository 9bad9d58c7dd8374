/*
 * Handles the neutral button of the clear-all dialog: it dismisses the dialog first, then has the
 * adapter delete every completed task and refresh the list.
 */
package com.velmemex.fishbone.ui.adapter;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ClearAllConfirmListener implements OnNeutralListener {
  final DownloadRecordAdapter adapter;
  final ConfirmDialog dialog;
  
  ClearAllConfirmListener(DownloadRecordAdapter adapter, ConfirmDialog dialog) {
    this.adapter = adapter;
    this.dialog = dialog;
  }

  @Override
  public void onNeutral() {
      dialog.dismiss();
      adapter.deleteCompletedTasks();
  }
}
