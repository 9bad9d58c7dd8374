/*
 * Closes the action dialog, then passes the text fixed at construction to the adapter's openLink,
 * with no message object involved.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;

import com.velmemex.fishbone.ui.dialog.ActionDialog;

class CopyTextClickListener implements View.OnClickListener {

	final MsgListAdapter2 listAdapter;
	final ActionDialog dialog;
	final String text;

	CopyTextClickListener(MsgListAdapter2 adapter, ActionDialog dialog,
			String text) {
		super();
		this.listAdapter = adapter;
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		listAdapter.openLink(text);
	}
}
