/*
 * Opens the attachment chosen in the confirm dialog. The dialog is closed first, then the
 * attachment at the stored position is fetched again from the adapter. File-type attachments are
 * handed to FileOpener by path; every other type opens PicLookFragment with the fragment's picture
 * path list.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.fragment.misc.PicLookFragment;

import app.util.FileOpener;

/**
 * 查看附件
 */
class AdjunctOpenClickListener implements View.OnClickListener {

	final int position;
	final ConfirmDialog2 dialog;
	final AdjunctItemClickListener parent;

	AdjunctOpenClickListener(AdjunctItemClickListener parent, ConfirmDialog2 dialog, int position) {

		this.parent = parent;
		this.dialog = dialog;
		this.position = position;

	}

	@Override
	public void onClick(View v) {
		dialog.close();

		Adjunct adjunct = parent.owner.adjunctAdapter.getAdjunct(position);

		if (adjunct.getType() == AdjunctType.TYPE_ADJUNCT_FILE) {
			FileOpener.openFile(adjunct.getPath());
		}
		// 跳转到PicLookFragment
		else {
			Bundle b = new Bundle();
			// The caller's tag and the list of picture paths travel in the Bundle, with IS_REFRESH
			// true and Is_SHOW_SEND_BTN false.
			b.putString("fragment_name", parent.owner.getTag());
			b.putBoolean("IS_REFRESH", true);
			b.putBoolean("Is_SHOW_SEND_BTN", false);
			b.putStringArrayList("LIST", parent.owner.getPicPathListFromAttaches());

			parent.owner.baseActivity.showFragment(PicLookFragment.class, "PIC_LOOK_FRAGMENT", true, b);
		}
	}
}
