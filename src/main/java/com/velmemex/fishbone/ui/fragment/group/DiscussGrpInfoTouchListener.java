/*
 * Touch listener for the info screen's scroll view: it calls hideKey, then returns false so
 * scrolling still works.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.view.MotionEvent;
import android.view.View;

class DiscussGrpInfoTouchListener implements View.OnTouchListener {

    final DiscussGrpInfoFragment fragment;

    DiscussGrpInfoTouchListener(DiscussGrpInfoFragment frg) {
        fragment = frg;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKey();
        return false;
    }

}
