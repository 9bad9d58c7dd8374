/*
 * Applies the unreviewed filter picked in a popup. It sets the fragment's reviewFilter, reloads
 * the reports and changes the summary title and icon, then closes the popup.
 */
package com.velmemex.fishbone.ui.fragment.report;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;
import com.velmemex.fishbone.ui.pop.OperateListPop;

class ReportUnreviewedFilterListener implements FilterSelectListener {

	final ReportFragment reportFragment;

	final OperateListPop operatePop;

	ReportUnreviewedFilterListener(ReportFragment f, OperateListPop pop) {
		reportFragment = f;
		operatePop = pop;
	}

	@Override
	public void onSelect(int position) {
		// The tapped position is not read, so this listener always applies the same filter.
		reportFragment.reviewFilter = ReportType.TYPE_UNREVIEWED;
		reportFragment.loadReports();
		reportFragment.setSummaryText(R.string.navigation_title_report_unreview);
		reportFragment.setSummaryIcon(R.drawable.actionbar_filter_project);
		operatePop.dismiss();
	}
}
