/*
 * Applies a creator filter picked in a popup. The fragment's selectedUserId is set to the contact
 * bound at construction, the report list is reloaded and the popup is closed.
 */
package com.velmemex.fishbone.ui.fragment.report;

import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;
import com.velmemex.fishbone.ui.pop.OperateListPop;

class ReportCreatorFilterListener implements FilterSelectListener {

	final ReportFragment reportFragment;

	final Contact contact;

	final OperateListPop operatePop;

	ReportCreatorFilterListener(ReportFragment f, Contact c, OperateListPop pop) {
		contact = c;
		operatePop = pop;
		reportFragment = f;
	}

	@Override
	public void onSelect(int position) {
			// The position is never read, so the contact must already be bound when the listener
			// is built.
			reportFragment.selectedUserId = contact.getUuid();
			reportFragment.loadReports();
			operatePop.dismiss();
	}

}
