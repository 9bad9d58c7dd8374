/*
 * Starts media capture with the task form fragment as the caller when the bound view is clicked.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.common.MediaCapture;

class PickerClickListener implements View.OnClickListener {
    final TaskAddFragment taskAddFragment;

    PickerClickListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public void onClick(View v) {
        MediaCapture.startCapture(taskAddFragment);
    }
}
