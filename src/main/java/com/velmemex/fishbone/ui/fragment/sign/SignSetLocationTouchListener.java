/*
 * On any touch of its view it moves focus to the radius edit box, and returning false lets the
 * touch continue to the view's own handling.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import android.view.MotionEvent;
import android.view.View;

class SignSetLocationTouchListener implements View.OnTouchListener {

    final SignSetLocationFragment fragment;

    SignSetLocationTouchListener(SignSetLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        fragment.radiusEdit.requestFocus();
        return false;
    }
}
