/*
 * Closes the action dialog, then reduces the held text to a phone number and starts a call to it
 * from the adapter's activity.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.InputValidator;

import com.velmemex.fishbone.ui.dialog.ActionDialog;

class DialPhoneClickListener implements View.OnClickListener {

	final MsgListAdapter2 listAdapter;
	final ActionDialog dialog;
	final String number;

	DialPhoneClickListener(MsgListAdapter2 adapter, ActionDialog dialog,
			String number) {
		super();
		this.listAdapter = adapter;
		this.dialog = dialog;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		String callNumber = InputValidator.extractPhoneNumber(number);
		// Only a result made wholly of three or more digits is dialled, so null, "12" or anything
		// with a plus sign places no call; ACTION_CALL dials at once and needs the CALL_PHONE
		// permission.
		if (callNumber != null && callNumber.matches("[0-9]{3,}")) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ callNumber));
			listAdapter.activity.startActivity(intent);
		}
	}
}
