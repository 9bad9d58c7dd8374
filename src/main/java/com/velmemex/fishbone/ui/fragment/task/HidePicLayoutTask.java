/*
 * Delayed step that ReviewToggleClickListener creates, with a delay of 200, when the attachment
 * panel is not visible. It resets the add-picture icon and then shows the attachment panel.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;
import app.util.DelayedTask;
import com.velmemex.fishbone.R;

class HidePicLayoutTask extends DelayedTask {
	final ReviewToggleClickListener parent;
	public HidePicLayoutTask(ReviewToggleClickListener parent,long delay) {
		super(delay);
		this.parent = parent;
	}

	@Override
	public void execute() {
		// The picture layout hides while the attachment panel is shown.
		parent.fragment.task_review_pic_layout.setVisibility(View.GONE);
		parent.fragment.task_review_picture_add.setImageResource(R.drawable.tk_pic_add);
		parent.fragment.mCommentAdjunctView.showPanel();
	}
}
