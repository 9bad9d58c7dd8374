/*
 * Click handler that starts media capture through MediaCapture.startCapture, passing the comment
 * fragment as the caller.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.common.MediaCapture;

class FragmentLaunchClickListener implements View.OnClickListener {
    final TaskCmmtListFragment fragment;
    FragmentLaunchClickListener(TaskCmmtListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MediaCapture.startCapture(fragment);
    }
}
