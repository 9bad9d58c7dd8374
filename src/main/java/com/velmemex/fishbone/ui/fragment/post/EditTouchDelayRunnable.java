package com.velmemex.fishbone.ui.fragment.post;

import app.util.DelayedTask;

/**
 * Brings the keyboard up for the comment box once the picture panel has closed.
 */
class EditTouchDelayRunnable extends DelayedTask {
    final PostBarDetailFragment fragment;

    EditTouchDelayRunnable(PostBarDetailFragment fragment, long delay) {
        super(delay);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.setShowKey();
    }
}
