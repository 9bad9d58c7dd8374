package com.velmemex.fishbone.download;

/**
 * Carries the task type (restype) of the changed downloads and a downloading flag.
 */
public class DownloadingNumChangeEvent {
	private int count;
	private boolean downloading;

	public DownloadingNumChangeEvent(int count, boolean downloading) {
		this.count = count;
		this.downloading = downloading;
	}

	public int getCount() {
		return count;
	}

	public int getTaskType() {
		return count;
	}
}
