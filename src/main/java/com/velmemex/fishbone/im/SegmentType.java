/*
 * The kinds of pieces IMMessage.parseSegments cuts message content into.
 */
package com.velmemex.fishbone.im;

public enum SegmentType {
	PLAIN_TEXT, FACE_IMAGE, NET_IMAGE, HYPER_LINK, PHONE_NUM
}
