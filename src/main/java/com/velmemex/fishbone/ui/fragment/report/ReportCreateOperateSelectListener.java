/*
 * Handles a tap in an operate list dialog on the report creation screen. It stores the tapped
 * item's key in the fragment's operateKey field, passes the item's name to setOperateName and then
 * closes the dialog.
 */
package com.velmemex.fishbone.ui.fragment.report;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class ReportCreateOperateSelectListener implements DialogItemClickListener {

	final ReportCreateFragment reportFragment;

	final OperateListDialog dialog;

	ReportCreateOperateSelectListener(ReportCreateFragment f, OperateListDialog d) {
		reportFragment = f;
		dialog = d;
	}

	@Override
	public void onOperateSelected(int position) {
		OperateItem item = dialog.getItem(position);
		reportFragment.operateKey = item.getKey();
		reportFragment.setOperateName(item.getName());
		dialog.dismiss();
	}
}
