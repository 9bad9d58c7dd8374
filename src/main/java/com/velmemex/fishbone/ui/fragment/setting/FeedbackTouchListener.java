/*
 * Hides the feedback screen's keyboard on each touch of the view it is attached to.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.MotionEvent;
import android.view.View;

class FeedbackTouchListener implements View.OnTouchListener {

    final SettingFeedbackFragment feedbackFragment;

    FeedbackTouchListener(SettingFeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        feedbackFragment.hideKey();
        // Returning false leaves the event unconsumed, so the view still handles it as usual.
        return false;
    }
}
