/*
 * Confirm-dialog cancel callback that dismisses the dialog and then makes the status icon of the
 * given row holder visible.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class DismissShowViewListener implements OnCancelListener {

	final MsgListAdapter2 listAdapter;
	final ConfirmDialog confirmDialog;
	final BaseMsgViewHolder holder;

	DismissShowViewListener(MsgListAdapter2 adapter,
			ConfirmDialog confirmDialog, BaseMsgViewHolder holder) {
		super();
		this.listAdapter = adapter;
		this.confirmDialog = confirmDialog;
		this.holder = holder;
	}

	@Override
	public void onCancel() {
		confirmDialog.dismiss();

		// The icon belongs to the holder passed in, so the change reaches whichever row that
		// holder is bound to when cancel fires.
		holder.statusIcon.setVisibility(View.VISIBLE);
	}
}
