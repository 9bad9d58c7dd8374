/*
 * Closes the delay picker on dismiss. If the fragment's shared mPickerDialog is open it is
 * dismissed, and the reference is cleared so the next picker starts fresh.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import com.velmemex.fishbone.ui.dialog.DatePickerCallback;

class DelayPickerDismissListener implements DatePickerCallback {
    final SignSettingFragment fragment;

    DelayPickerDismissListener(SignSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDatePicked(String s) {
        if(fragment.mPickerDialog != null) {
            fragment.mPickerDialog.dismiss();
        }
        // The field is cleared even when it was already null, so the fragment keeps no reference
        // to a closed dialog.
        fragment.mPickerDialog = null;
    }
}
