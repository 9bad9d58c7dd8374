/*
 * Immutable upload result except for contactUuid, which is public and writable. It names the
 * message by uuid, its session kind and message kind, and carries the server url and file id.
 */
package com.velmemex.fishbone.im;

import app.protocol.ChatTargetType;
import app.protocol.MessageType;

/**
 * 聊天图片/语音上传结束（FileTransferManager 发出）：成功时带服务器地址和文件id
 */
public class IMImageUploadEvent {
	/**
	 * Also returned by getTargetId; it is the only field that can change after construction.
	 */
	public String contactUuid;
	private final String uuid;
	private final ChatTargetType sessionType;
	private final MessageType messageType;
	private final boolean success;
	private final String url;
	private final String fileId;

	public IMImageUploadEvent(String contactUuid, String uuid, ChatTargetType sessionType,
			MessageType messageType, boolean success, String url, String fileId) {
		this.contactUuid = contactUuid;
		this.uuid = uuid;
		this.sessionType = sessionType;
		this.messageType = messageType;
		this.success = success;
		this.url = url;
		this.fileId = fileId;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * The target is the contact uuid, the first constructor argument, not the separate uuid that
	 * getUuid returns.
	 */
	public String getTargetId() {
		return contactUuid;
	}

	public ChatTargetType getSessionType() {
		return sessionType;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getUrl() {
		return url;
	}

	public String getFileId() {
		return fileId;
	}
}
