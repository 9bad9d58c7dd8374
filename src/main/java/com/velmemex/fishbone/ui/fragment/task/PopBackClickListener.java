/*
 * Click action that asks the comment fragment to pop itself, with no other checks.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

class PopBackClickListener implements View.OnClickListener {
	final TaskCmmtListFragment fragment;
	public PopBackClickListener(TaskCmmtListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popSelf();
	}
}
