/*
 * Click handler for the remove button of the attachment dialog. It deletes the attachment at the
 * captured position, refreshes the adapter and updates the count label, then closes the dialog if
 * one was given.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.view.View;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;

class PostCreateAttachRemoveListener implements View.OnClickListener {
    final PostCreateFragment fragment;
    final int position;
    final ConfirmDialog2 dialog;
    PostCreateAttachRemoveListener(PostCreateFragment postCreateFrgm, int position, ConfirmDialog2 dialog) {
        this.fragment = postCreateFrgm;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.fragment.getAttachFiles().remove(this.position);
        this.fragment.mAdjunctAdapter.notifyDataSetChanged();
        // The count is read after the removal, so removing the last attachment gives 0 and
        // setAdjunctNum shows an empty label.
        int size = this.fragment.mAdjunctAdapter.getCount();
        this.fragment.setAdjunctNum(size);
        if (this.dialog != null) {
            this.dialog.closeDialog();
        }
    }
}
