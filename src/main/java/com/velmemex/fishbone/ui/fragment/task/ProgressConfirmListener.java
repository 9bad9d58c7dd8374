/*
 * Confirms a progress change from the progress dialog by comparing the chosen value with the
 * task's current progress. Only a larger value closes the dialog, shows a submitting indicator,
 * and sends the update, whose reply goes to ProgressUpdateCallback.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Handler;

import app.util.ToastUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ProgressConfirmListener implements OnNeutralListener{
    final TaskInfoFragment fragment;

    ProgressConfirmListener(TaskInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onNeutral() {

        Task task = TaskManager.getInstance().getTaskById(fragment.mTaskUuid);

        // An equal or smaller value is rejected with a dialog, and the progress dialog stays open.
        // Example: with the task at 40, a pick of 40 is rejected and a pick of 60 is sent.
        if (task.getProgress() >= fragment.progressDialog.getProgress()) {
            ToastUtil.showResDialog(R.string.tk_progress_not_increased);
        } else {
            fragment.progressDialog.close();
            fragment.showLoadingOperate(R.string.tk_submitting);
            task.updateRemoteProgress(fragment.progressDialog.getProgress(), new Handler(new ProgressUpdateCallback(this)));

        }
    }
}
