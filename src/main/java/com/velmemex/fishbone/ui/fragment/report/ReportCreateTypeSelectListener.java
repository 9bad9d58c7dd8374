/*
 * Handles a tap in an operate list dialog on the report creation screen. It stores the tapped
 * item's key in the fragment's operateKey field, hands its name to setOperateName and closes the
 * dialog, as the other select listeners here do.
 */
package com.velmemex.fishbone.ui.fragment.report;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class ReportCreateTypeSelectListener implements DialogItemClickListener {

	final ReportCreateFragment reportFragment;

	final OperateListDialog dialog;

	ReportCreateTypeSelectListener(ReportCreateFragment f, OperateListDialog d) {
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
