package com.velmemex.fishbone.ui.fragment.msg;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the message list hides the keyboard and the panels.
 */
class PurchaseType implements View.OnTouchListener {
    final MsgFragment fragment;

    PurchaseType(MsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.setHideKey(true);
        fragment.hideFaceLayout();
        return false;
    }
}
