/*
 * Told the touch point, in view pixels, when a photo view is tapped.
 */
package com.velmemex.fishbone.ui.photo;

import android.view.View;

/**
 * 点按图片
 */
public interface PhotoTapListener {
	void onViewTap(View view, float x, float y);
}
