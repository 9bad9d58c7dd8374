/*
 * Cancel action of the clear-chat confirm dialog; it only dismisses the dialog and leaves the chat
 * records as they are.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnCancelListener;

class ClearChatCancelListener implements OnCancelListener {

	final SettingClearFragment fragment;
	final ConfirmDialog dialog;

	ClearChatCancelListener(SettingClearFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onCancel() {
		dialog.dismissDialog();
	}
}
