package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * The confirm button ("下一步"): the picked pictures go to PicLookFragment to be looked at and
 * confirmed, which hands them back to the picker (its updatePicList). Nothing picked does nothing.
 */
final class CancelListener implements View.OnClickListener {
	private final PictureFragment fragment;

	CancelListener(PictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		open(fragment);
	}

	static void open(PictureFragment fragment) {
		ArrayList paths = fragment.getSelectedPaths();
		if (paths.isEmpty()) {
			return;
		}
		Bundle args = new Bundle();
		fragment.saveResultArgs(args);
		args.putStringArrayList("LIST", paths);
		fragment.baseActivity.showFragment(PicLookFragment.class, "PIC_LOOK_FRAGMENT", true, args);
	}
}
