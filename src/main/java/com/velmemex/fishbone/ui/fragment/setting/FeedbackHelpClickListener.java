/*
 * Opens the help screen from the feedback screen through the activity's startFragment, tagged
 * SETTING_HELP_FRAGMENT and passed no arguments bundle.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

class FeedbackHelpClickListener implements View.OnClickListener {

    final SettingFeedbackFragment feedbackFragment;

    FeedbackHelpClickListener(SettingFeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onClick(View v) {
        feedbackFragment.baseActivity.startFragment(SettingHelpFragment.class, "SETTING_HELP_FRAGMENT", true, null);
    }
}
