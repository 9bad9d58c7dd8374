package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

import com.velmemex.fishbone.ui.libary.PopItem;
import com.velmemex.fishbone.ui.pop.PicSelectListener;
import com.velmemex.fishbone.ui.pop.PicSelectPopup;

/**
 * The album switch: a popup of the albums (the first holds every picture); the chosen one fills
 * the grid again from its first page and names itself in the hint line.
 */
final class SelectAllListener implements View.OnClickListener, PicSelectListener {
	private final PictureFragment fragment;

	SelectAllListener(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.bucketPopup == null) {
			fragment.bucketPopup = new PicSelectPopup(fragment.baseActivity, fragment.loadingView, fragment.options,
					fragment.buckets, this);
		}
		fragment.shadowView.setVisibility(View.VISIBLE);
		fragment.bucketPopup.showPopup();
	}

	@Override
	public void onItemSelected(PopItem bucket) {
		// The first album is every picture: no bucket name narrows the query.
		fragment.loadImagesForBucket(fragment.buckets.indexOf(bucket) == 0 ? null : bucket.name);
		fragment.setupPages();
		fragment.hintText.setText(bucket.name);
		fragment.bucketPopup.dismissPopup();
	}

	@Override
	public void onDismiss() {
		fragment.shadowView.setVisibility(View.GONE);
	}
}
