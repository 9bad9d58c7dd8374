/*
 * Confirm-button handler for the dialog built by MsgItemViewFactory.showDeleteDialog. It closes
 * the dialog first, then asks the factory to delete the message it was created with.
 */
package com.velmemex.fishbone.im;

import android.view.View;

import app.util.Logger;

import com.velmemex.fishbone.ui.dialog.ActionDialog;

class DialogConfirmListener implements View.OnClickListener {
	final MsgItemViewFactory adapter;
	final ActionDialog dialog;
	final IMMessage message;

	DialogConfirmListener(MsgItemViewFactory adapter, ActionDialog dialog,
			IMMessage message) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		Logger.getInstance().debug("come here!!!");
		dialog.closeDialog();
		adapter.deleteMessage(message);
	}
}
