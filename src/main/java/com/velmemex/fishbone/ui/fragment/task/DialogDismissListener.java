/*
 * Neutral action for the attachment dialog; it closes the dialog it was built with and leaves the
 * attachment list unchanged.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class DialogDismissListener implements OnNeutralListener {
	final ConfirmDialog2 dialog;
	final CommentItemClickListener parent;
	public DialogDismissListener(CommentItemClickListener parent, ConfirmDialog2 dialog) { 
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onNeutral() {
		dialog.close();
	}
}
