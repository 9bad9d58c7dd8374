/*
 * Delayed step that closes the comment picture panel. When execute runs, it refreshes the
 * attachment view, sets the panel GONE and shows the keyboard, reaching the fragment through the
 * touch listener that created it.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.util.DelayedTask;

class HidePicLayoutTask2 extends DelayedTask {
    final PictureAddTouchListener touchListener;
    HidePicLayoutTask2(PictureAddTouchListener touchListener, long delay) {
        super(delay);
        this.touchListener = touchListener;
    }


    @Override
    public void execute() {
        touchListener.fragment.mCommentAdjunctView.refresh();
        touchListener.fragment.task_review_pic_layout.setVisibility(View.GONE);
        touchListener.fragment.setShowKey();
    }
}
