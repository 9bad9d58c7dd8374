/*
 * Hides the keyboard for the feedback screen, as the edit screen's task does for its own field:
 * after the DelayedTask delay it asks the input method service to hide the keyboard of
 * feedbackEdit's window.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.util.DelayedTask;

class FeedbackHideKeyboardTask extends DelayedTask {

    final SettingFeedbackFragment feedbackFragment;

    FeedbackHideKeyboardTask(SettingFeedbackFragment feedbackFragment, long delayMillis) {
        super(delayMillis);
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void execute() {
        InputMethodManager inputManager = (InputMethodManager) feedbackFragment.baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps a keyboard that was opened with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(feedbackFragment.feedbackEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
