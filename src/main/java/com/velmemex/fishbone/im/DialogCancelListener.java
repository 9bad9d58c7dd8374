/*
 * Neutral-button handler for the delete confirmation dialog that only closes the dialog and leaves
 * the message untouched.
 */
package com.velmemex.fishbone.im;

import com.velmemex.fishbone.ui.dialog.ActionDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class DialogCancelListener implements OnNeutralListener {
	final MsgItemViewFactory adapter;
	final ActionDialog dialog;

	DialogCancelListener(MsgItemViewFactory adapter, ActionDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onNeutral() {
		dialog.closeDialog();
	}
}
