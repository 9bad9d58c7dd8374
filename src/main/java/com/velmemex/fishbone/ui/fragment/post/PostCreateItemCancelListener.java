/*
 * Neutral button handler for the attachment dialog opened from PostCreateFragment.onItemClick. It
 * only closes that dialog and leaves the attachments unchanged.
 */
package com.velmemex.fishbone.ui.fragment.post;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class PostCreateItemCancelListener implements OnNeutralListener {
    final PostCreateFragment fragment;
    final ConfirmDialog2 dialog;
    PostCreateItemCancelListener(PostCreateFragment postCreateFrgm, ConfirmDialog2 dialog) {
        this.fragment = postCreateFrgm;
        this.dialog = dialog;
    }

    public void onNeutral() {
        this.dialog.closeDialog();
    }
}
