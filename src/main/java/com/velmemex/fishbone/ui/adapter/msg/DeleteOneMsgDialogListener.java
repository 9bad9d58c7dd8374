/*
 * Confirm-dialog listener that, on the neutral action, closes the dialog and asks the message
 * fragment to delete the one message this listener holds.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.support.v4.app.Fragment;

import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;

class DeleteOneMsgDialogListener implements OnNeutralListener {

	final MsgListAdapter2 listAdapter;
	final ConfirmDialog confirmDialog;
	final IMMessage message;

	DeleteOneMsgDialogListener(MsgListAdapter2 adapter,
			ConfirmDialog confirmDialog, IMMessage message) {
		super();
		this.listAdapter = adapter;
		this.confirmDialog = confirmDialog;
		this.message = message;
	}

	@Override
	public void onNeutral() {
		confirmDialog.dismiss();

		// The fragment is looked up by the tag MSG_FRAGMENT at confirm time; if it is absent or is
		// not a MsgFragment, only the dialog closes and the message stays.
		Fragment fragment = listAdapter.activity.findFragment("MSG_FRAGMENT");
		if (fragment instanceof MsgFragment) {
			((MsgFragment) fragment).deleteOneMsg(message);
		}
	}
}
