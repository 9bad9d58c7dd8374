/*
 * Closes the action dialog and switches the adapter's voice play mode based on the flag given at
 * construction.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;

import com.velmemex.fishbone.ui.dialog.ActionDialog;

class ToggleClickListener implements View.OnClickListener {

	final MsgListAdapter2 listAdapter;
	final ActionDialog dialog;
	final int flag;

	ToggleClickListener(MsgListAdapter2 adapter, ActionDialog dialog, int flag) {
		super();
		this.listAdapter = adapter;
		this.dialog = dialog;
		this.flag = flag;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// A flag of 0 becomes 1 and any other flag becomes 0, so 1 and 2 both give 0.
		listAdapter.onVoicePlayModeChanged(flag == 0 ? 1 : 0);
	}

}
