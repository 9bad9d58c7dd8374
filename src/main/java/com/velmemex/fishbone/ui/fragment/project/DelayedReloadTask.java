/*
 * When DelayedTask calls execute, ends the pull-to-refresh state of the project fragment's web
 * view, reached through the owning callback.
 */
package com.velmemex.fishbone.ui.fragment.project;

import app.util.DelayedTask;

class DelayedReloadTask extends DelayedTask{
    final ProjectRecordCallback parent;

    DelayedReloadTask(ProjectRecordCallback parent, long delay) {
        super(delay);
        this.parent = parent;
    }

    @Override
    public void execute() {
        parent.fragment.mWebView.onRefreshComplete();
    }
}
