/*
 * Holds one push message; its getters supply the values NotificationStore.insert writes, in column
 * order. Every field stays unset until a setter fills it: null for the references, 0 for pushType.
 * The store passed to the constructor is kept, but no method in this class reads it.
 */
package com.velmemex.fishbone.push;

public class PushMessage {

	private String messageId;
	private String senderId;
	private String senderName;
	/**
	 * Boxed, so it can be null, and it is handed to the insert as is.
	 */
	private Double time;
	private String content;
	private String title;
	private String msgType;
	/**
	 * Left unset it is 0, which places the message in the type 0/1 group used by existsUuid and
	 * countMessagesByType01.
	 */
	private int pushType;

	final NotificationStore store;

	public PushMessage(NotificationStore store) {
		this.store = store;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public Double getTime() {
		return time;
	}

	public String getMsgType() {
		return msgType;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTime(Double time) {
		this.time = time;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String messageId) {
		this.messageId = messageId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Prints every field, including nulls, under the label FBPush.
	 */
	@Override
	public String toString() {
		return "FBPush [id=" + messageId + ", sender_id=" + senderId + ", sender_name=" + senderName + ", time="
				+ time + ", content=" + content + ", title=" + title + ", msgType=" + msgType
				+ ", pushType=" + pushType + "]";
	}

}
