/*
 * Relays callbacks from the file downloader to the owning task's service. Per-thread progress is
 * written to a thread-log table keyed by save path and url, the keys DownloadTask.run uses to
 * query lengths. State changes update the stored record under the task's userId, and completion
 * and byte progress become broadcasts.
 */
package com.velmemex.fishbone.download;

import app.download.DownloadListener;
import app.util.Logger;

import java.util.Map;

class DownloadTaskListener implements DownloadListener {
    final DownloadTask task;

    DownloadTaskListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onThreadProgress(String savePath, String fileUrl, int threadid, long length) {
        task.service.getDbManager().updateThreadLength(savePath, fileUrl, threadid, length);
    }

    @Override
    public void onStateChanged(int resType, String fileUuid, int state) {
        task.service.getDbManager().updateRecordState(task.userId, resType, fileUuid, state);
    }

    @Override
    public void onThreadsStart(String savePath, String fileUrl, Map map) {
        task.service.getDbManager().insertThreadLogs(savePath, fileUrl, map);
    }

    @Override
    public void onFileStart(String savePath, String fileUrl) {
        // Clears any earlier per-thread lengths for this path and url, which run would otherwise
        // pass to the next downloader.
        task.service.getDbManager().deleteThreadLog(savePath, fileUrl);
    }

    @Override
    public void onComplete() {
        Logger.getInstance().info("onDownloadSuccess " + task.resType + task.saveDir);
        task.service.broadcastState(task.userId, task.resType, 2, task.fileUuid);
    }

    @Override
    public void onProgress(long downloadedBytes) {
        task.service.broadcastSize(task.userId, task.resType, task.fileUuid, downloadedBytes);
    }
}
