package com.velmemex.fishbone.ui.fragment.crm;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the customer list closes the filter pop-up; the touch goes on to the list.
 */
class JsBridge implements View.OnTouchListener {
    final CrmCustomerFragment fragment;

    JsBridge(CrmCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.filterPop.dismiss();
        }
        return false;
    }
}
