/*
 * Applies the reviewed-reports choice from the filter popup: it sets the report fragment's review
 * filter to reviewed, reloads the reports, shows the done summary text and icon, and dismisses the
 * popup.
 */
package com.velmemex.fishbone.ui.fragment.report;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;
import com.velmemex.fishbone.ui.pop.OperateListPop;

class ReportReviewedTypeListener implements FilterSelectListener {
    final ReportFragment reportFragment;
    final OperateListPop operateListPop;

    ReportReviewedTypeListener(final ReportFragment reportFragment, final OperateListPop operateListPop) {
        this.reportFragment = reportFragment;
        this.operateListPop = operateListPop;
    }

    @Override
    public void onSelect(final int n) {
        // The index n is ignored, so any selection routed to this listener means reviewed.
        this.reportFragment.reviewFilter = ReportType.TYPE_REVIEWED;
        this.reportFragment.loadReports();
        this.reportFragment.setSummaryText(R.string.report_type_done);
        this.reportFragment.setSummaryIcon(R.drawable.report_done);
        this.operateListPop.dismiss();
    }
}
