/*
 * Shows the flying icon when its animation starts and sets it GONE when it ends, so the icon left
 * on the overlay after a fly animation no longer shows.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {
	final FileListAdapter outer;
	final View view;

	VisibilityAnimationListener(FileListAdapter fileListAdapter, View target) {
		this.outer = fileListAdapter;
		this.view = target;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}
}
