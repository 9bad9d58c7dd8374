/*
 * Dismisses the fragment's date picker dialog once a date is picked and clears the fragment's
 * reference to it.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.DatePickerCallback;

/***
 * 日期选择回调
 */
class DatePickerListener implements DatePickerCallback {
    final TaskAddFragment taskAddFragment;

    DatePickerListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onDatePicked(String date) {
        if (null != taskAddFragment.mDataPickerDialog) {
            taskAddFragment.mDataPickerDialog.dismiss();
        }
        // The reference is cleared even when no dialog was stored, so the fragment never keeps a
        // dismissed dialog.
        taskAddFragment.mDataPickerDialog = null;
    }
}
