/*
 * Cancel callback for a confirm dialog that only dismisses that dialog; unlike
 * DismissShowViewListener, it leaves every row view untouched.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class DismissOnCancelDialogListener implements OnCancelListener {

	final MsgListAdapter2 listAdapter;
	final ConfirmDialog confirmDialog;

	DismissOnCancelDialogListener(MsgListAdapter2 adapter,
			ConfirmDialog confirmDialog) {
		super();
		this.listAdapter = adapter;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onCancel() {
		confirmDialog.dismiss();
	}

}
