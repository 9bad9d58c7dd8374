/*
 * Calls the fragment's hideKey on every touch of the staff list, then returns false so the list
 * still scrolls and handles clicks.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import android.view.MotionEvent;
import android.view.View;

class StaffTouchListener implements View.OnTouchListener {

    final StaffBaseFragment fragment;

    StaffTouchListener(StaffBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKey();
        return false;
    }
}
