/*
 * Neutral-action listener that only dismisses its action dialog; no message is deleted here,
 * whatever dialog a caller attaches it to.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import com.velmemex.fishbone.ui.dialog.ActionDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class DismissOnDeleteListener implements OnNeutralListener {

	final MsgListAdapter2 listAdapter;
	final ActionDialog dialog;

	DismissOnDeleteListener(MsgListAdapter2 adapter, ActionDialog dialog) {
		super();
		this.listAdapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onNeutral() {
		dialog.dismiss();
	}
}
