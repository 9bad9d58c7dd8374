/*
 * Delayed second step of the back button: when run, it reaches the fragment through the owning
 * listener and asks it to refresh its message list.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import app.util.DelayedTask;

class BackDelayTask extends DelayedTask {
    final BackClickListener owner;

    BackDelayTask(BackClickListener owner, long delayMillis) {
        super(delayMillis);
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.fragment.backToRefreshMsgListFragment();
    }
}
