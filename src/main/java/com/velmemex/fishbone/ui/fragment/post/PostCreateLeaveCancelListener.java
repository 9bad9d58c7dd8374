/*
 * Cancel handler for the leave-confirmation dialog. It only closes the dialog, so the post screen
 * stays open with its text, attachments and concerned users as they were.
 */
package com.velmemex.fishbone.ui.fragment.post;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class PostCreateLeaveCancelListener implements OnCancelListener {
    final PostCreateFragment fragment;
    final ConfirmDialog dialog;

    PostCreateLeaveCancelListener(PostCreateFragment postCreateFrgm, ConfirmDialog dialog) {
        this.fragment = postCreateFrgm;
        this.dialog = dialog;
    }

    public void onCancel() {
        this.dialog.closeDialog();
    }
}
