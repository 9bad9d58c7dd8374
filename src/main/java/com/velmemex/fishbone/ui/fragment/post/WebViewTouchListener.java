package com.velmemex.fishbone.ui.fragment.post;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the page closes the keyboard and the attachment panels.
 */
class WebViewTouchListener implements View.OnTouchListener {
    final PostBarDetailFragment fragment;

    WebViewTouchListener(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        fragment.operateTouchWebView();
        return false;
    }
}
