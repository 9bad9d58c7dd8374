/*
 * Delayed step that opens the comment picture panel. Execute makes the panel VISIBLE and refreshes
 * the attachment view, reaching the fragment through the toggle listener that created it.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.util.DelayedTask;

class ShowPicLayoutTask extends DelayedTask {
    final CommentPicToggleListener toggle;
    ShowPicLayoutTask(CommentPicToggleListener toggle, long delay) {
        super(delay);
        this.toggle = toggle;
    }


    @Override
    public void execute() {
        toggle.fragment.task_review_pic_layout.setVisibility(View.VISIBLE);
        toggle.fragment.mCommentAdjunctView.refresh();
    }
}
