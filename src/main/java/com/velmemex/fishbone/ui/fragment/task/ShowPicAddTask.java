/*
 * Delayed step that closes the attachment panel. It resets the add-picture icon and hides the
 * panel, after the delay that ReviewToggleClickListener passes in.
 */
package com.velmemex.fishbone.ui.fragment.task;

import app.util.DelayedTask;
import com.velmemex.fishbone.R;

class ShowPicAddTask extends DelayedTask {
	final ReviewToggleClickListener parent;
	public ShowPicAddTask(ReviewToggleClickListener parent,long delay) {
		super(delay);
		this.parent = parent;
	}

	@Override
	public void execute() {
		parent.fragment.task_review_picture_add.setImageResource(R.drawable.tk_pic_add);
		parent.fragment.mCommentAdjunctView.hidePanel();
	}
}
