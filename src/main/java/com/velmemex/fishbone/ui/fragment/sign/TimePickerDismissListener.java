/*
 * Closes the work and close time pickers on dismiss. If the fragment's shared mPickerDialog is
 * present it is dismissed, and the reference is cleared, just as DelayPickerDismissListener does.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.velmemex.fishbone.ui.dialog.DatePickerCallback;

class TimePickerDismissListener implements DatePickerCallback {
    final SignSettingFragment fragment;

    TimePickerDismissListener(SignSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDatePicked(String s) {
        if(fragment.mPickerDialog != null) {
            fragment.mPickerDialog.dismiss();
        }
        fragment.mPickerDialog = null;
    }

}
