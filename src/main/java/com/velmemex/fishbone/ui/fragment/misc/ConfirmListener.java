package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

/** The preview button: shows the picked pictures in PicLookFragment, as the confirm button does. */
final class ConfirmListener implements View.OnClickListener {
	private final PictureFragment fragment;

	ConfirmListener(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		CancelListener.open(fragment);
	}
}
