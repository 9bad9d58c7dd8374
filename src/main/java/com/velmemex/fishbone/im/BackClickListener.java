/*
 * Closes the detail fragment when its view is clicked, by calling popSelf on the fragment it was
 * given.
 */
package com.velmemex.fishbone.im;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final MsgMIMEDetailFragment fragment;

	BackClickListener(MsgMIMEDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.popSelf();
	}
}
