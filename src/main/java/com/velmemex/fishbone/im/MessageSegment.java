/*
 * Holds one piece of message content and its SegmentType, as built by IMMessage.parseSegments.
 * Neither value can change after construction.
 */
package com.velmemex.fishbone.im;

public class MessageSegment {
	private SegmentType type;
	private String content;
	
	public MessageSegment(SegmentType type, String content) {
		this.type = type;
		this.content = content;
	}
	
	public SegmentType getType() {
		return type;
	}
	
	public String getContent() {
		return content;
	}
}
