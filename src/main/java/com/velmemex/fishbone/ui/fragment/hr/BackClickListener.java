/*
 * Closes the HR record screen when its back control is tapped, by popping the fragment off the
 * stack.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HrRecordFragment fragment;

    BackClickListener(HrRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popSelf();
    }
}
