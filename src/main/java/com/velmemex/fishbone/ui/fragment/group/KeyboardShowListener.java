/*
 * Dialog show listener that asks the info fragment to focus the rename input and show the soft
 * keyboard once the dialog appears.
 */
package com.velmemex.fishbone.ui.fragment.group;

import android.content.DialogInterface;

class KeyboardShowListener implements DialogInterface.OnShowListener {
	final DiscussGrpInfoFragment fragment;

	KeyboardShowListener(DiscussGrpInfoFragment frag) {
		fragment = frag;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		fragment.showKeyBoard();
	}
}
