/*
 * Delayed task that, when run, asks the hosting activity to pop the fragment stored under the
 * fragment's mFragmentTag.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import app.util.DelayedTask;

class PopFragmentDelayTask extends DelayedTask {
    final MsgFragment fragment;

    PopFragmentDelayTask(MsgFragment fragment, long delayMillis) {
        super(delayMillis);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.baseActivity.popFragment(fragment.mFragmentTag);
    }
}
