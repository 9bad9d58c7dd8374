package com.velmemex.fishbone.ui.libary;

/**
 * 相册选择弹窗的一项: 相册名, 封面图片路径, 图片数.
 */
public class PopItem {
	public String name;
	public String path;
	public int count;
}
