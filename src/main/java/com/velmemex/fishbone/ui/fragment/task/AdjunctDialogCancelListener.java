/*
 * Neutral-button handler for the attachment dialog: it only closes the dialog and leaves the
 * attachment list untouched.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 点击取消触发的响应
 */
class AdjunctDialogCancelListener implements OnNeutralListener {

	final ConfirmDialog2 dialog;
	final AdjunctItemClickListener parent;

	AdjunctDialogCancelListener(AdjunctItemClickListener parent, ConfirmDialog2 dialog) {

		this.parent = parent;
		this.dialog = dialog;

	}

	@Override
	public void onNeutral() {
		dialog.close();
	}

}
