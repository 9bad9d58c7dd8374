/*
 * Confirm action of the clear-chat dialog: it dismisses the dialog first, then deletes all rows of
 * the chat record database obtained from DatabaseManager, and finally shows the clear_success
 * toast.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import app.database.DatabaseManager;
import app.util.ToastUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 清除聊天记录: 本机的聊天记录库和未读数.
 */
class ClearChatConfirmListener implements OnNeutralListener {

	final SettingClearFragment fragment;
	final ConfirmDialog dialog;

	ClearChatConfirmListener(SettingClearFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onNeutral() {
		dialog.dismissDialog();
		DatabaseManager.getInstance().getChatRecordDb().deleteAll();
		ToastUtil.showShortToast(R.string.clear_success);
	}
}
