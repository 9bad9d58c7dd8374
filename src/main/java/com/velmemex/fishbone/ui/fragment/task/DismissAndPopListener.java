/*
 * Neutral-button listener for a ConfirmDialog: it closes the dialog and then pops the
 * TaskInfoFragment it was built with.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class DismissAndPopListener implements OnNeutralListener{
    final TaskInfoFragment fragment;
    final ConfirmDialog dialog;

    DismissAndPopListener(TaskInfoFragment fragment,ConfirmDialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onNeutral() {
        // The dialog is closed before the fragment is popped.
        dialog.close();
        fragment.popSelf();
    }
}
