package com.velmemex.fishbone.download;

/**
 * Carries a count and a downloading flag. Only the count has a getter.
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
}
