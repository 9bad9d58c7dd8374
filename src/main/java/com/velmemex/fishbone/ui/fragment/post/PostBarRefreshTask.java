package com.velmemex.fishbone.ui.fragment.post;

import app.util.DelayedTask;

/**
 * Loads the post page again after a short delay, as the page asked.
 */
class PostBarRefreshTask extends DelayedTask {
    final PostBarDetailWebCallback callback;

    PostBarRefreshTask(PostBarDetailWebCallback callback, long delay) {
        super(delay);
        this.callback = callback;
    }

    @Override
    public void execute() {
        callback.onContentReady();
    }
}
