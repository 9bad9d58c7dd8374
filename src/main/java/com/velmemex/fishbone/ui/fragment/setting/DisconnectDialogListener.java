/*
 * Neutral action of a confirm dialog on the culture wish screen; it only dismisses that dialog and
 * has no further effect on the fragment.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

/**
 * 提示框的确定: 关闭提示框.
 */
class DisconnectDialogListener implements OnNeutralListener {

	final SettingCompCultureWishFragment fragment;
	final ConfirmDialog dialog;

	DisconnectDialogListener(SettingCompCultureWishFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onNeutral() {
		dialog.dismissDialog();
	}
}
