/*
 * Handles a tap on the content of the attachment dialog for one comment attachment. It closes the
 * dialog, looks up the attachment at the stored position, and then either opens a file attachment
 * with FileOpener or shows the attached pictures in PicLookFragment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.fragment.misc.PicLookFragment;

import app.util.FileOpener;

class AttachmentClickListener implements View.OnClickListener {
	final ConfirmDialog2 dialog;
	final int position;
	final CommentItemClickListener parent;
	public AttachmentClickListener(CommentItemClickListener parent, ConfirmDialog2 dialog, int position) {
		this.parent = parent;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null)
			dialog.close();
		Adjunct adjunct = parent.fragment.mCommentAdjunctView.getAdapter()
				.getAdjunct(position);
		// Anything not typed as a file takes the picture path; the viewer gets the fragment's
		// whole picture path list, not only this attachment.
		if (adjunct.getType() == AdjunctType.TYPE_ADJUNCT_FILE)
			FileOpener.openFile(adjunct.getPath());
		else {
			Bundle b = new Bundle();
			// The viewer gets the fragment tag, a refresh flag set to true and a send-button flag
			// set to false.
			b.putString("fragment_name", parent.fragment.getTag());
			b.putStringArrayList("LIST", parent.fragment.getPicPathListFromAttaches());
			b.putBoolean("IS_REFRESH", true);
			b.putBoolean("Is_SHOW_SEND_BTN", false);
			parent.fragment.baseActivity.startFragment(PicLookFragment.class,
					"PIC_LOOK_FRAGMENT", true, b);
		}
		
	}
}
