package com.velmemex.fishbone.ui.fragment.crm;

import app.util.DelayedTask;
import callback.RefreshCallback;

/**
 * Ends the share page's loading of more entries after the delay.
 */
class WebLoadMoreDelay extends DelayedTask {
    final RefreshCallback callback;

    WebLoadMoreDelay(RefreshCallback callback, long delay) {
        super(delay);
        this.callback = callback;
    }

    @Override
    public void execute() {
        callback.onRefreshFinished();
    }
}
