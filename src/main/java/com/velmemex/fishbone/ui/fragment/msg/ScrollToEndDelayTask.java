/*
 * Delayed task that, when run, scrolls the fragment's message list to its end through
 * setMsgListToEnd.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import app.util.DelayedTask;

class ScrollToEndDelayTask extends DelayedTask {
    final MsgFragment fragment;

    ScrollToEndDelayTask(MsgFragment fragment, long delayMillis) {
        super(delayMillis);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.setMsgListToEnd();
    }
}
