package com.velmemex.fishbone.ui.fragment.post;

import app.util.DelayedTask;

/**
 * Opens the picture panel of the post detail once the keyboard has gone.
 */
class PicAddDelayRunnable extends DelayedTask {
    final PostBarDetailFragment fragment;

    PicAddDelayRunnable(PostBarDetailFragment fragment, long delay) {
        super(delay);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.showAddPicLayout(true);
    }
}
