/*
 * Shows an image scaled to fit and centered, and reports each finger lift to the tap listener when
 * one is set.
 */
package com.velmemex.fishbone.ui.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示一张图片（等比缩放居中），点按时告诉 PhotoTapListener
 */
public class PhotoView extends ImageView {
	private PhotoTapListener tapListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setOnPhotoTapListener(PhotoTapListener listener) {
		this.tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tapListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			tapListener.onViewTap(this, event.getX(), event.getY());
			return true;
		}
		// With a listener the view consumes every event so the lift reaches it; without one,
		// ImageView's own handling decides.
		return tapListener != null || super.onTouchEvent(event);
	}
}
