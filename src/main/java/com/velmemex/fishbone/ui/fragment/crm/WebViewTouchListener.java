package com.velmemex.fishbone.ui.fragment.crm;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the record page hides the keyboard of the send box; the touch goes on to the page.
 */
class WebViewTouchListener implements View.OnTouchListener {
    final CrmDetailBase fragment;

    WebViewTouchListener(CrmDetailBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.hideKey();
        }
        return false;
    }
}
