/*
 * Immutable event that says where the file of one message in one contact's chat now lies on local
 * storage.
 */
package com.velmemex.fishbone.im;

/**
 * 聊天里的图片/语音已下载到本地（FileTransferManager 发出）
 */
public class IMImageDLEvent {
	private final String contactUuid;
	private final String messageId;
	private final String path;

	public IMImageDLEvent(String contactUuid, String messageId, String path) {
		this.contactUuid = contactUuid;
		this.messageId = messageId;
		this.path = path;
	}

	public String getContactUuid() {
		return contactUuid;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getPath() {
		return path;
	}
}
