package com.velmemex.fishbone.download;

import app.download.DownloadListener;
import app.util.Logger;

import java.util.Map;

/**
 * One queued download. run builds an app.download.DownloadTask (the file downloader) with 3 threads, seeded with thread lengths
 * stored for this save path and url. When it ends it removes its map entries, unless a cancel and
 * a new start have put another task under the same key.
 */
class DownloadTask implements Runnable {
	DownloadListener listener;
	String userId;
	int resType;
	String fileUuid;
	private String url;
	String saveDir;
	private long size;
	private app.download.DownloadTask downloader; // 文件下载器

	final DownloadService service;

	public DownloadTask(DownloadService service, String userId, int resType, String fileUuid, String url,
			String saveDir, long size) {
		this.service = service;
		listener = new DownloadTaskListener(this);
		this.userId = userId;
		this.url = url;
		this.saveDir = saveDir;
		this.size = size;
		this.resType = resType;
		this.fileUuid = fileUuid;
	}

	/**
	 * Before run creates the downloader, this only logs. A queued task is then stopped by
	 * future.cancel in cancelTask.
	 */
	public void exit() {
		if (downloader != null) {
			Logger.getInstance().error("exit");
			downloader.exit();
		} else {
			Logger.getInstance().error("stop fail");
		}
	}

	@Override
	public void run() {
		try {
			Map logs = service.getDbManager().queryThreadLengths(saveDir, url);
			downloader = new app.download.DownloadTask(resType, fileUuid, url, saveDir, 3, size, logs);
			Logger.getInstance().info("downloader construct ok");
			downloader.download(listener);
		} catch (Exception e) {
			Logger.getInstance().error(e.getMessage() + url + " saveDir=" + saveDir);
			service.getDbManager().updateRecordState(userId, resType, fileUuid, -1);
			service.broadcastState(userId, resType, -1, fileUuid);
		}
		Logger.getInstance().info("download finished");
		if (service.taskMap.get(userId + "/" + resType + "/" + fileUuid) == this) {
			service.removeTask(userId, resType, fileUuid);
		}
	}

}
