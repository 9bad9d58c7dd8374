/*
 * Touch listener that returns false for every event, leaving it unconsumed so the view's normal
 * touch handling still runs.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.MotionEvent;
import android.view.View;

class PassTouchListener implements View.OnTouchListener {
    final MsgFragment fragment;

    PassTouchListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
