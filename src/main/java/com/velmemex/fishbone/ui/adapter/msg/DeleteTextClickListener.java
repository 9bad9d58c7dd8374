/*
 * Handles a click on an ActionDialog button. It closes the dialog and then puts the stored text on
 * the clipboard as plain text with an empty label, getting the clipboard service through the list
 * adapter's activity.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.velmemex.fishbone.ui.dialog.ActionDialog;

/**
 * Copies the tapped number to the clipboard.
 */
class DeleteTextClickListener implements View.OnClickListener {
	final MsgListAdapter2 listAdapter;
	final ActionDialog dialog;
	final String text;

	DeleteTextClickListener(MsgListAdapter2 adapter, ActionDialog dialog, String text) {
		this.listAdapter = adapter;
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// Closed first, so the dialog is gone whether or not the copy succeeds.
		dialog.dismiss();
		ClipboardManager cm = (ClipboardManager) listAdapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("", text));
	}
}
