package com.velmemex.fishbone.ui.fragment.crm;

import app.util.DelayedTask;
import callback.RefreshCallback;

/**
 * Ends the record page's loading of more entries after the delay.
 */
class RecordLoadMoreDelay extends DelayedTask {
    final RefreshCallback callback;

    RecordLoadMoreDelay(RefreshCallback callback, long delay) {
        super(delay);
        this.callback = callback;
    }

    @Override
    public void execute() {
        callback.onRefreshFinished();
    }
}
