/*
 * Immutable event naming a download by resource type and file uuid with its state; getTaskType and
 * getResType return the same value.
 */
package com.velmemex.fishbone.download;

public class FileDownloadServiceEvent {
	private int resType;
	private String fileUuid;
	private int mState;

	public FileDownloadServiceEvent(int resType, String fileUuid, int mState) {
		this.resType = resType;
		this.fileUuid = fileUuid;
		this.mState = mState;
	}

	public int getResType() {
		return resType;
	}

	public int getTaskType() {
		return resType;
	}

	public int getState() {
		return mState;
	}

	public String getFileUuid() {
		return fileUuid;
	}
}
