/*
 * Touch listener that returns true for every event, so each touch counts as consumed and the
 * view's own touch handling is skipped.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final MsgFragment fragment;

    ConsumeTouchListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
