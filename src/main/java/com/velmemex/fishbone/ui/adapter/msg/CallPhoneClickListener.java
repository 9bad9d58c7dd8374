/*
 * Click handler for an action-dialog item that closes the dialog first and then hands the
 * message's plain text to the adapter's openLink.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;

import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.dialog.ActionDialog;

class CallPhoneClickListener implements View.OnClickListener {

	final MsgListAdapter2 listAdapter;
	final ActionDialog dialog;
	/**
	 * Stored at construction, but its plain text is read only when the click happens, not when the
	 * listener is built.
	 */
	final IMMessage message;

	CallPhoneClickListener(MsgListAdapter2 adapter, ActionDialog dialog,
			IMMessage message) {
		super();
		this.listAdapter = adapter;
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		listAdapter.openLink(message.getPlainText());
	}
}
