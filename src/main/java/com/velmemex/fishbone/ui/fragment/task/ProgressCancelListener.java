/*
 * Cancel listener for the progress dialog. It only closes fragment.progressDialog and sends
 * nothing to the server.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class ProgressCancelListener implements OnCancelListener{
    final TaskInfoFragment fragment;

    ProgressCancelListener(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.progressDialog.close();
    }
}
