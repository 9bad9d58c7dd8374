/*
 * Delayed task that, when run, resets the header of the fragment's message list view.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import app.util.DelayedTask;

class StopRefreshDelayTask extends DelayedTask {
    final MsgFragment fragment;

    StopRefreshDelayTask(MsgFragment fragment, long delayMillis) {
        super(delayMillis);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.msg_list_view.resetHeader();
    }
}
