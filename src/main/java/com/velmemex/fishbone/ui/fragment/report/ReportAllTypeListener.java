/*
 * Applies the all-reports choice from the filter popup: it sets the report fragment's review
 * filter to all types, reloads the reports, shows the matching summary text and icon, and
 * dismisses the popup.
 */
package com.velmemex.fishbone.ui.fragment.report;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;
import com.velmemex.fishbone.ui.pop.OperateListPop;

class ReportAllTypeListener implements FilterSelectListener {
    final ReportFragment reportFragment;
    final OperateListPop operateListPop;

    ReportAllTypeListener(final ReportFragment reportFragment, final OperateListPop operateListPop) {
        this.reportFragment = reportFragment;
        this.operateListPop = operateListPop;
    }

    @Override
    public void onSelect(final int n) {
        // The index n is ignored, so any selection routed to this listener means all types.
        this.reportFragment.reviewFilter = ReportType.TYPE_ALL;
        this.reportFragment.loadReports();
        this.reportFragment.setSummaryText(R.string.report_type_all);
        this.reportFragment.setSummaryIcon(R.drawable.report_all);
        this.operateListPop.dismiss();
    }
}
