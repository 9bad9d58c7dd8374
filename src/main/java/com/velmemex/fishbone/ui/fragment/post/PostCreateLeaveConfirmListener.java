/*
 * Confirm handler for the leave-confirmation dialog. It closes the dialog, then calls the
 * fragment's setInputMode and popSelf. These are the same two steps clickBackConfirmPrompt runs
 * directly when nothing has changed.
 */
package com.velmemex.fishbone.ui.fragment.post;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class PostCreateLeaveConfirmListener implements OnNeutralListener {
    final PostCreateFragment fragment;
    final ConfirmDialog dialog;

    PostCreateLeaveConfirmListener(PostCreateFragment postCreateFrgm, ConfirmDialog dialog) {
        this.fragment = postCreateFrgm;
        this.dialog = dialog;
    }

    public void onNeutral() {
        this.dialog.closeDialog();
        this.fragment.setInputMode();
        this.fragment.popSelf();
    }
}
