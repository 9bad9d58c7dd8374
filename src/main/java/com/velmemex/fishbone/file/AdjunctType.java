/*
 * Two attachment kinds, each with a fixed int code stored in AdjunctItem.
 */
package com.velmemex.fishbone.file;

/**
 * 附件类型：图片或文件
 */
public enum AdjunctType {
	TYPE_ADJUNCT_PIC(0),
	TYPE_ADJUNCT_FILE(1);

	private final int intValue;

	AdjunctType(int value) {
		intValue = value;
	}

	public int getInt() {
		return intValue;
	}
}
