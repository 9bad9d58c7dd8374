/*
 * Neutral action for a confirm dialog on the comment screen. It closes the dialog before asking
 * the comment fragment to pop itself.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.OnNeutralListener;

class ExitDialogListener implements OnNeutralListener {
	final ConfirmDialog dialog;
	final TaskCmmtListFragment fragment;
	public ExitDialogListener(TaskCmmtListFragment fragment,ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onNeutral() {
		dialog.close();
		fragment.popSelf();
	}
}
