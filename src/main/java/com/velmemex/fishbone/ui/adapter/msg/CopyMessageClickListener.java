/*
 * Closes the action dialog, then passes the whole held message to the adapter's
 * createTaskFromMessage; nothing is copied in this class itself.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;

import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.dialog.ActionDialog;

class CopyMessageClickListener implements View.OnClickListener {

	final MsgListAdapter2 listAdapter;
	final ActionDialog dialog;
	final IMMessage message;

	CopyMessageClickListener(MsgListAdapter2 adapter, ActionDialog dialog,
			IMMessage message) {
		super();
		this.listAdapter = adapter;
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		listAdapter.createTaskFromMessage(message);
	}
}
