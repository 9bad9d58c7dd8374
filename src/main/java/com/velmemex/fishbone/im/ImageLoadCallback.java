package com.velmemex.fishbone.im;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.ImageCache;

/**
 * Shows a notice card's picture once it has been downloaded.
 */
class ImageLoadCallback implements ImageCache.Callback {
	final MsgItemViewFactory factory;

	ImageLoadCallback(MsgItemViewFactory factory) {
		this.factory = factory;
	}

	@Override
	public void onImageLoaded(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}
}
