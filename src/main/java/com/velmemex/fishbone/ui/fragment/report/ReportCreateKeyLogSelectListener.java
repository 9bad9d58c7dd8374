/*
 * Handles a tap in an operate list dialog on the report creation screen. It copies the tapped
 * item's key into the fragment's operateKey field, logs that key at debug level, passes the item's
 * name to setOperateName and closes the dialog.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.util.Logger;

import com.velmemex.fishbone.ui.dialog.DialogItemClickListener;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;

class ReportCreateKeyLogSelectListener  implements DialogItemClickListener {
	final ReportCreateFragment reportFragment;

	final OperateListDialog dialog;

	ReportCreateKeyLogSelectListener(ReportCreateFragment f, OperateListDialog d) {
		reportFragment = f;
		dialog = d;
	}

	@Override
	public void onOperateSelected(int position) {
		OperateItem item = dialog.getItem(position);
		Logger.getInstance().debug("getmOperateKey "+item.getKey());
		reportFragment.operateKey = item.getKey();
		reportFragment.setOperateName(item.getName());
		dialog.dismiss();
	}
	
}
