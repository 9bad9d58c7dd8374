/*
 * Describes one attachment, either a local file waiting to be uploaded or a file already on the
 * server, and can be put into an Android Parcel so screens can keep it in their saved state. Many
 * getters and setters are aliases that reach the same field, so uuid, name, path, type and
 * displayType each answer to several names. The Parcel format exists only as the pair
 * writeToParcel and CREATOR, which must read fields back in exactly the order they were written.
 */
package com.velmemex.fishbone.file;

import java.util.Date;

/************************************************************************************************
 * 附件：本地待上传或服务器上的文件、图片
 ***************************************************************************************************/
public class Adjunct implements android.os.Parcelable {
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

	/**
	 * getId, getAdjunctId and getFileId all return uuid, and setFileId and setUuid both write it;
	 * MultiFileUploader fills it through setFileId once the upload succeeds.
	 */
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

	public String getUrl() {
		return url;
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

	/**
	 * Same field as getType; both return type, not displayType.
	 */
	public AdjunctType getMediaType() {
		return type;
	}

	public void setType(AdjunctType type) {
		this.type = type;
	}

	public void setFileType(AdjunctType type) {
		this.type = type;
	}

	/**
	 * Returns displayType, not type, so getAdjunctType and getType can disagree for the same
	 * object.
	 */
	public AdjunctType getAdjunctType() {
		return displayType;
	}

	public void setAdjunctType(AdjunctType displayType) {
		this.displayType = displayType;
	}

	public void setDisplayType(AdjunctType displayType) {
		this.displayType = displayType;
	}

	/**
	 * setAdjunctType, setDisplayType and setPreviewType all write displayType and are
	 * interchangeable.
	 */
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
		// setLocal(true) leaves remote false, and setLocal(false) sets it true.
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

	/**
	 * Takes milliseconds since the epoch, for example 0 gives the first instant of 1970 UTC.
	 */
	public void setCreateDate(long millis) {
		this.date = new Date(millis);
	}

	/** Kept in a screen's saved state (a task's or comment's chosen attachments). */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		out.writeString(uuid);
		out.writeString(name);
		out.writeString(path);
		out.writeString(url);
		out.writeLong(size);
		// Enums go into the Parcel as their ordinal, with -1 for null. Reordering or inserting
		// AdjunctType constants changes what an already written parcel decodes to, even though
		// getInt stays the same.
		out.writeInt(type == null ? -1 : type.ordinal());
		out.writeInt(displayType == null ? -1 : displayType.ordinal());
		// Booleans are written as 1 or 0; the reader treats only 1 as true.
		out.writeInt(uploaded ? 1 : 0);
		out.writeInt(remote ? 1 : 0);
		out.writeInt(needDownload ? 1 : 0);
		out.writeInt(removed ? 1 : 0);
		// The date goes in as epoch milliseconds, with -1 standing for null.
		out.writeLong(date == null ? -1 : date.getTime());
	}

	public static final android.os.Parcelable.Creator<Adjunct> CREATOR = new android.os.Parcelable.Creator<Adjunct>() {
		@Override
		public Adjunct createFromParcel(android.os.Parcel in) {
			// Fields are set directly in the order writeToParcel wrote them; adding a field means
			// adding a write and a read at the same position in both places.
			Adjunct a = new Adjunct();
			a.uuid = in.readString();
			a.name = in.readString();
			a.path = in.readString();
			a.url = in.readString();
			a.size = in.readLong();
			int t = in.readInt();
			// Any negative stored index is read back as null, matching the -1 that writeToParcel
			// uses.
			a.type = t < 0 ? null : AdjunctType.values()[t];
			int d = in.readInt();
			a.displayType = d < 0 ? null : AdjunctType.values()[d];
			a.uploaded = in.readInt() == 1;
			a.remote = in.readInt() == 1;
			a.needDownload = in.readInt() == 1;
			a.removed = in.readInt() == 1;
			long time = in.readLong();
			// A negative time is read back as a null date.
			a.date = time < 0 ? null : new Date(time);
			return a;
		}

		@Override
		public Adjunct[] newArray(int n) {
			return new Adjunct[n];
		}
	};
}
