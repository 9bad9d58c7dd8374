package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

/**
 * When the list gets shorter (the keyboard or a panel opened), it scrolls to the last message.
 */
class FullNameTextWatcher implements View.OnLayoutChangeListener {
    final MsgFragment fragment;

    FullNameTextWatcher(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom < oldBottom) {
            fragment.setMsgListToEndDelay();
        }
    }
}
