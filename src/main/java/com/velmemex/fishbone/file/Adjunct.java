package com.velmemex.fishbone.file;

import java.util.Date;

/************************************************************************************************
 * 附件：本地待上传或服务器上的文件、图片
 ***************************************************************************************************/
public class Adjunct {
	/** The file id on the server; empty until uploaded. */
	private String uuid;
	private String name;
	/** The local file. */
	private String path;
	/** The file on the server. */
	private String url;
	private long size;
	/** What the file is: a picture or another file. */
	private AdjunctType type;
	/** How it is shown and sent. */
	private AdjunctType displayType;
	private boolean uploaded;
	private boolean remote;
	private boolean needDownload;
	private boolean removed;
	private Date date;

	public Adjunct() {
	}

	public Adjunct(String name, String path, long size, AdjunctType type, AdjunctType displayType) {
		this.name = name;
		this.path = path;
		this.size = size;
		this.type = type;
		this.displayType = displayType;
	}

	public String getId() {
		return uuid;
	}

	public String getAdjunctId() {
		return uuid;
	}

	public String getFileId() {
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

	public String getFileName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getFilePath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLocalPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public AdjunctType getType() {
		return type;
	}

	public AdjunctType getMediaType() {
		return type;
	}

	public void setType(AdjunctType type) {
		this.type = type;
	}

	public void setFileType(AdjunctType type) {
		this.type = type;
	}

	public AdjunctType getAdjunctType() {
		return displayType;
	}

	public void setAdjunctType(AdjunctType displayType) {
		this.displayType = displayType;
	}

	public void setDisplayType(AdjunctType displayType) {
		this.displayType = displayType;
	}

	public void setPreviewType(AdjunctType displayType) {
		this.displayType = displayType;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void setIsUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	/** A local file is the opposite of a remote one. */
	public void setLocal(boolean local) {
		this.remote = !local;
	}

	public void setNeedDownload(boolean needDownload) {
		this.needDownload = needDownload;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setCreateDate(long millis) {
		this.date = new Date(millis);
	}
}
