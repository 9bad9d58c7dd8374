/*
 * Opens a one-button confirm dialog when an attachment row is tapped, showing that attachment and
 * wiring three actions: cancel closes it, the right button deletes the row, and tapping the
 * attachment opens it. Each helper listener gets this listener as parent, so it can reach the
 * owning TaskAddFragment, along with the dialog and the row position.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;
import android.widget.AdapterView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;
import com.velmemex.fishbone.ui.dialog.DialogButton;

/**
 * 处理点击附件项逻辑
 */
class AdjunctItemClickListener implements AdapterView.OnItemClickListener {

	final TaskAddFragment owner;

	AdjunctItemClickListener(TaskAddFragment context) {
		this.owner = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		final ConfirmDialog2 dialog = new ConfirmDialog2(owner.baseActivity, R.string.cancel, DialogButton.BUTTON_ONE);

		dialog.setOnNeutralListener(new AdjunctDialogCancelListener(this, dialog));

		dialog.setRight(R.string.delete_attach);

		// The attachment is looked up by row position, the same index that the delete and open
		// listeners reuse later.
		dialog.setAdjunct(owner.adjunctAdapter.getAdjunct(position));

		dialog.setOnRightClickListener(new AdjunctDeleteClickListener(this, position, dialog));

		dialog.setOnAdjunctClickListener(new AdjunctOpenClickListener(this, dialog, position));

		dialog.show();
	}
}
