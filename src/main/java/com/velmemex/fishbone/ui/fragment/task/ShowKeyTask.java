/*
 * Runs setShowKey on the fragment held by a CommentTouchListener once its delay has passed;
 * CommentTouchListener creates it with 100 ms.
 */
package com.velmemex.fishbone.ui.fragment.task;

import app.util.DelayedTask;

class ShowKeyTask extends DelayedTask {
    final CommentTouchListener outer;

    ShowKeyTask(CommentTouchListener commentTouchListener, long delayMilliseconds) {
        super(delayMilliseconds);
        this.outer = commentTouchListener;
    }

    @Override
    public void execute() {
        outer.fragment.setShowKey();
    }
}
