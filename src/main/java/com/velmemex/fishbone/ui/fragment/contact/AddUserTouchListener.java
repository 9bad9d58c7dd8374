/*
 * Calls the fragment's hideKey on every touch of the picker list, then returns false so the list
 * still scrolls and handles clicks.
 */
package com.velmemex.fishbone.ui.fragment.contact;

import android.view.MotionEvent;
import android.view.View;

class AddUserTouchListener implements View.OnTouchListener {

    final AddUserFragment fragment;

    AddUserTouchListener(AddUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKey();
        return false;
    }
}
