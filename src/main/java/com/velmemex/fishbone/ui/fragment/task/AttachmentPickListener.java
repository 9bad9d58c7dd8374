/*
 * Starts media capture from the task info fragment when the attach view is clicked.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.common.MediaCapture;

class AttachmentPickListener implements View.OnClickListener {
    final TaskInfoFragment fragment;

    AttachmentPickListener(TaskInfoFragment taskInfoFragment) {
        this.fragment = taskInfoFragment;
    }

    @Override
    public void onClick(View view) {
        MediaCapture.startCapture(fragment);
    }
}
