/*
 * Handles the delete button of an attachment's confirm dialog. It removes the attachment at the
 * stored row position from the owning TaskAddFragment's list, refreshes the adapter, passes the
 * adapter's new count to setAdjunctNum and then closes the dialog.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import com.velmemex.fishbone.ui.dialog.ConfirmDialog2;

/**
 * 删除附件
 */
class AdjunctDeleteClickListener implements View.OnClickListener {

	final int position;
	final ConfirmDialog2 dialog;
	final AdjunctItemClickListener parent;

	AdjunctDeleteClickListener(AdjunctItemClickListener parent, int position, ConfirmDialog2 dialog) {

		this.parent = parent;
		this.position = position;
		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {

		// 删除当前附件
		parent.owner.getAttachFiles().remove(position);

		parent.owner.adjunctAdapter.notifyDataSetChanged();

		int count = parent.owner.adjunctAdapter.getCount();

		parent.owner.setAdjunctNum(count);

		dialog.close();

	}

}
