/*
 * Removes the attachment at the dialog's position from the fragment's attachment list and
 * refreshes the adapter. If none remain, it hides the attach button and list and resets the
 * add-picture icon; otherwise it updates the shown count. The dialog is closed last.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;

class RemoveAttachClickListener implements View.OnClickListener {
	final CommentItemClickListener parent;
	final int position;
	final ConfirmDialog2 dialog;
	public RemoveAttachClickListener(CommentItemClickListener parent, int position, ConfirmDialog2 dialog) {
		this.parent = parent;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		 // The position was captured when the dialog opened; removing it shifts later items down,
		 // so removing index 1 of three moves the old index 2 to 1.
		 parent.fragment.getAttachFiles().remove(position);
        parent.fragment.mCommentAdjunctView.getAdapter().notifyDataSetChanged();
        if (parent.fragment.getAttachFiles().size() == 0) {
        	parent.fragment.hidenAttachButtonAndList();
        	parent.fragment.task_review_picture_add
                    .setImageResource(R.drawable.tk_pic_add);
        } else{
        	parent.fragment.mCommentAdjunctView.setAdjunctNum(parent.fragment.mCommentAdjunctView.getAdapter()
                    .getCount());
        }
        if (dialog != null)
            dialog.close();
	}
}
