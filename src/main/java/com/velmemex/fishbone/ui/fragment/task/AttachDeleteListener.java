/*
 * Deletes one attachment from the fragment's attachment list when the confirmation dialog's delete
 * action is clicked, then updates the list view and the attach area to match. The position is
 * fixed when the dialog is built, so it names the row that was tapped.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;

class AttachDeleteListener implements View.OnClickListener {
    final AttachItemClickListener outer;
    final int position;
    final ConfirmDialog2 dialog;

    AttachDeleteListener(AttachItemClickListener attachItemClickListener, int i, ConfirmDialog2 confirmDialog2) {
        this.outer = attachItemClickListener;
        this.position = i;
        this.dialog = confirmDialog2;
    }

    @Override
    public void onClick(View v) {
        // Removes by index, so position must still be valid for the current list; later items
        // shift down by one.
        outer.fragment.getAttachFiles().remove(position);
        outer.fragment.mCommentAdjunctView.getAdapter().notifyDataSetChanged();
        // When the last attachment is removed, e.g. one removed from a list of one, the list is
        // hidden and the add icon restored. Otherwise the shown count follows the adapter, e.g. 2
        // after removing one of 3.
        if (outer.fragment.getAttachFiles().size() == 0) {
            outer.fragment.hidenAttachButtonAndList();
            outer.fragment.task_info_picture_add.setImageResource(R.drawable.icon_task_info_add);
        } else {
            outer.fragment.mCommentAdjunctView.setAdjunctNum(outer.fragment.mCommentAdjunctView.getAdapter().getCount());
        }
        // The dialog is closed after the list has been updated.
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }
}
