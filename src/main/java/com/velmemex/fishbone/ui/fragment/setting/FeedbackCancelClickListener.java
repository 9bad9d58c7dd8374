/*
 * Cancel button of the feedback screen: it sets the input mode and starts the fragment's delayed
 * run, then pops the screen as the last step.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class FeedbackCancelClickListener implements View.OnClickListener {

    final SettingFeedbackFragment feedbackFragment;

    FeedbackCancelClickListener(SettingFeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onClick(View v) {
        feedbackFragment.setInputMode();
        feedbackFragment.runDelayed();
        feedbackFragment.popSelf();
    }
}
