/*
 * Opens a one-button dialog for a tapped comment attachment. Three listeners share the dialog and
 * the tapped position: the neutral action closes it, the right button (labelled cancel) removes
 * the attachment, and tapping the content opens it.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.DialogButton;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
	final TaskCmmtListFragment fragment;
	public CommentItemClickListener(TaskCmmtListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(
				fragment.baseActivity, R.string.tk_attach_title,
				DialogButton.BUTTON_ONE);
		dialog.setOnNeutralListener(new DialogDismissListener(this, dialog));
		dialog.setRight(R.string.doc_dialog_cancel);
		// The same index is later used by the remove and open listeners, so it must still match
		// the attachment list when they run.
		dialog.setAdjunct(fragment.mCommentAdjunctView.getAdapter().getAdjunct(
				position));
		dialog.setOnRightClickListener(new RemoveAttachClickListener(this, position, dialog));
		dialog.setOnContentClickListener(new AttachmentClickListener(this, dialog,
						position));
		dialog.show();
	}
}
