package com.velmemex.fishbone.ui.fragment.misc;

import android.view.View;

/** The title bar's back text: closes the picker without picking. */
final class PreviewClickListener implements View.OnClickListener {
	private final PictureFragment fragment;

	PreviewClickListener(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.popSelf();
	}
}
