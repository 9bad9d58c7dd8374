/*
 * A delayed task that, when executed, finishes the pull refresh on the detail fragment's web view,
 * reaching it through the bridge adapter.
 */
package com.velmemex.fishbone.ui.fragment.project;

import app.util.DelayedTask;

class DetailLoadingTimerTask extends DelayedTask {
    final DetailBridgeAdapter owner;

    DetailLoadingTimerTask(final DetailBridgeAdapter owner, long l) {
        super(l);
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.owner.mWebView.finishRefresh();
    }
}
