package com.velmemex.fishbone.push;

/**
 * Kind of a notification ("type" of the push JSON).
 */
public enum PushType {
	PRI_MSG(1),
	GROUP_MSG(2),
	MIME_MSG(3),
	MSG_SEND_FAIL(4);

	private final int value;

	PushType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
