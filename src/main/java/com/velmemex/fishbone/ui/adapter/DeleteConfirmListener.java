/*
 * Runs the confirmed delete of one download row. The dialog is dismissed, and the download manager
 * deletes the task by resource type and uuid. The row then leaves the adapter's list before
 * refreshList rebuilds the headers and counts. The saved path is passed to the adapter's
 * notifyFragmentRemoved, and events are posted on the default EventBus.
 */
package com.velmemex.fishbone.ui.adapter;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.download.DownloadInfo;
import com.velmemex.fishbone.download.DownloadingNumChangeEvent;
import com.velmemex.fishbone.download.FileDownloadServiceEvent;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

import de.greenrobot.event.EventBus;

class DeleteConfirmListener implements OnNeutralListener {
    final DownloadRecordAdapter adapter;
    final ConfirmDialog dialog;
    final DownloadInfo task;
    final int type;
  
    DeleteConfirmListener(DownloadRecordAdapter adapter, ConfirmDialog dialog, DownloadInfo task, int type) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.task = task;
        this.type = type;
    }

    @Override
    public void onNeutral()
    {
      dialog.dismiss();
      BaseApplication.getDownloadManager().deleteDownload(task.getResType(), task.getUuid());
      adapter.notifyFragmentRemoved(task.getSavePath());
      // The row must leave taskList before refreshList runs, because the header checks and counts
      // are recomputed from the list.
      adapter.taskList.remove(this.task);
      adapter.refreshList();
      // Type 3 means the row was still downloading, so a DownloadingNumChangeEvent(2, false) is
      // also posted; the FileDownloadServiceEvent with code 0 goes out for every type.
      if (type == 3)
        EventBus.getDefault().post(new DownloadingNumChangeEvent(2, false));
      EventBus.getDefault().post(new FileDownloadServiceEvent(this.task.getResType(), this.task.getUuid(), 0));
    }
}
