/*
 * Handles the neutral button of the attachment-delete confirmation by closing that dialog; the
 * attachment list is left unchanged.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 关闭此对话框
 */
class AttachDeleteDialogListener implements OnNeutralListener {
    final AttachItemClickListener outer;
    final ConfirmDialog2 dialog;

    AttachDeleteDialogListener(AttachItemClickListener attachItemClickListener, ConfirmDialog2 confirmDialog2) {
        this.outer = attachItemClickListener;
        this.dialog = confirmDialog2;
    }

    @Override
    public void onNeutral() {
        // Only closes the dialog; deleting an attachment is done by AttachDeleteListener.
        dialog.dismissDialog();
    }
}
