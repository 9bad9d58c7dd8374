/*
 * Hides the soft keyboard for the edit screen once the DelayedTask delay given to the constructor
 * has run, using the input method service of the activity and the window token of the fragment's
 * contentEdit view.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.util.DelayedTask;

class EditHideKeyboardTask extends DelayedTask {

    final SettingEditFragment editFragment;

    EditHideKeyboardTask(SettingEditFragment editFragment, long delayMillis) {
        super(delayMillis);
        this.editFragment = editFragment;
    }

    @Override
    public void execute() {
        InputMethodManager inputManager = (InputMethodManager) editFragment.baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        inputManager.hideSoftInputFromWindow(editFragment.contentEdit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
