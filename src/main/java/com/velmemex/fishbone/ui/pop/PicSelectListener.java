/*
 * Hears an album chosen from the album popup and the popup's closing.
 */
package com.velmemex.fishbone.ui.pop;

import com.velmemex.fishbone.ui.libary.PopItem;

/**
 * PicSelectPopup 的回调: 选中一个相册, 或弹窗关闭.
 */
public interface PicSelectListener {
	void onItemSelected(PopItem popItem);

	void onDismiss();
}
