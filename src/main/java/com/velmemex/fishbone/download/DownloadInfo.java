/*
 * Holds the metadata of one download, such as its identifier, sizes, state, category, resource
 * type, file name, save path and date, behind plain getters and setters with no validation or
 * derived values.
 */
package com.velmemex.fishbone.download;

import java.util.Date;

public class DownloadInfo {

	private String mUuid;
	private long mFileSize;
	/**
	 * Kept separate from mFileSize, so progress (for example 512 of 2048 bytes) must be computed
	 * by the caller.
	 */
	private long downloadedBytes;
	private int state;
	private int category;
	private int resType;
	private String fileName;
	private String mSavePath;
	private Date date;

	public String getUuid() {
		return mUuid;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSavePath(String mSavePath) {
		this.mSavePath = mSavePath;
	}

	/**
	 * Returns the stored Date itself, so changes a caller makes to it show up in this object.
	 */
	public Date getDate() {
		return date;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public int getCategory() {
		return category;
	}

	public int getResType() {
		return resType;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public int getState() {
		return state;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long mFileSize) {
		this.mFileSize = mFileSize;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUuid(String mUuid) {
		this.mUuid = mUuid;
	}

}
