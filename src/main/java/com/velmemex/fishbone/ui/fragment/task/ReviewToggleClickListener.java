/*
 * Toggles the attachment panel on click. If the panel is visible, a delayed task hides it;
 * otherwise the keyboard is hidden at once and a delayed task shows the panel. Both tasks use a
 * delay of 200.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

class ReviewToggleClickListener implements View.OnClickListener {
	final TaskCmmtListFragment fragment;
	public ReviewToggleClickListener(TaskCmmtListFragment fragment) {
		this.fragment = fragment;
	}

	private void toggleReviewPanel() {
		if (fragment.mCommentAdjunctView.isPanelVisible()) {
			new ShowPicAddTask(this,200L);
		} else {
			fragment.setHideKey();
			new HidePicLayoutTask(this,200L);
		}
	}

	@Override
	public void onClick(View v) {
		toggleReviewPanel();
	}
}
