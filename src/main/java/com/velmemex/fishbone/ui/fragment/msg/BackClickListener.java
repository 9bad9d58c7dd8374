/*
 * Handles the chat screen's back button. It first closes the adapter's loading indicator. If
 * backToMsgLisFragment returns true, the list refresh is handed to BackDelayTask with a 100 ms
 * delay; otherwise it refreshes, resets the input mode and pops the fragment at once.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MsgFragment fragment;

    BackClickListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.msgListAdapter.closeFishLoading();
        if (fragment.backToMsgLisFragment()) {
            new BackDelayTask(this, 100);
        } else {
            fragment.backToRefreshMsgListFragment();
            fragment.setInputMode();
            fragment.popSelf();
        }
    }
}
