/*
 * Runs when the exit confirmation dialog's neutral button is pressed: it closes that dialog,
 * restores the fragment's input mode and removes the fragment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ConfirmExitListener implements OnNeutralListener {
    final TaskAddFragment taskAddFragment;
    final ConfirmDialog confirmDialog;

    ConfirmExitListener(TaskAddFragment taskAddFragment, ConfirmDialog confirmDialog) {
        this.taskAddFragment = taskAddFragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onNeutral() {
        // The dialog is closed before the fragment is popped, so it does not outlive the screen it
        // belongs to.
        confirmDialog.closeDialog();

        //退出
        taskAddFragment.setInputMode();
        taskAddFragment.popSelf();
    }
}
