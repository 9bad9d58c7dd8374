/*
 * Caches a grid cell's thumbnail and check mark views, kept as the cell view's tag for reuse.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.widget.ImageView;

/**
 * 
 * 图片网格项的视图缓存
 */
class ImageViewHolder {

	final SettingPicFragment fragment;

	ImageViewHolder(SettingPicFragment fragment) {
		this.fragment = fragment;
	}

	ImageView thumbnail;

	ImageView checkMark;

}
