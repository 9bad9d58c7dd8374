/*
 * Holds the server's record of one uploaded file as MultiFileUploader builds it from the upload
 * reply: file id, name, URL, size, the local path it was sent from and an AdjunctType code.
 * Several accessors are aliases, such as getFileId and getAttachId, getUrl and getImageUrl, and
 * getSize and getFileSize.
 */
package com.velmemex.fishbone.file;

/************************************************************************************************
 * 已上传的附件：服务器上的文件id、名称、地址、大小，本地路径和类型值（AdjunctType.getInt）
 ***************************************************************************************************/
public class AdjunctItem {
	private String uuid;
	private String name;
	private String url;
	private long size;
	private String path;
	/**
	 * Holds the AdjunctType.getInt value (0 for a picture, 1 for a file), not the enum or its
	 * ordinal.
	 */
	private int type;

	public String getFileId() {
		return uuid;
	}

	public String getAttachId() {
		return uuid;
	}

	public void setFileId(String fileId) {
		this.uuid = fileId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getFileSize() {
		return size;
	}

	public void setFileSize(long size) {
		this.size = size;
	}

	public String getFilePath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public int getTypeValue() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
