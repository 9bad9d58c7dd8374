/*
 * Date picker callback that ignores the picked value. It dismisses fragment.mTimePick, if present,
 * and then clears the field.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.DatePickerCallback;

class TimePickDismissListener implements DatePickerCallback{
    final TaskInfoFragment fragment;

    TimePickDismissListener(TaskInfoFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onDatePicked(String data) {
        if (fragment.mTimePick != null) {
            fragment.mTimePick.dismiss();
        }

        // The field is set to null even when it was already null, so later checks see no picker.
        fragment.mTimePick = null;
    }
}
