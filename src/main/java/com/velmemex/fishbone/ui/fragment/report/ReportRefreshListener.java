/*
 * Connects the report list's pull gestures to ReportFragment. Pulling down sets the loading
 * layout's last-updated label to the current date and time and calls onRefresh. Pulling up blanks
 * that label and calls loadMoreReports.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.text.format.DateUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

class ReportRefreshListener implements PullToRefreshListener{
	
    final ReportFragment reportFragment;

    ReportRefreshListener(ReportFragment f) {
		reportFragment = f;
	}

    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    	
        // The timestamp uses abbreviated date and time formats and is resolved through the
        // activity context.
        String label = DateUtils.formatDateTime(reportFragment.baseActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(reportFragment.getString(R.string.pull_to_refresh_last_updated)+label);

        reportFragment.onRefresh(refreshView);
    }

    /**
     * 上拉刷新
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(" ");
        // The label was set to a single space just before this call, so no stale time is shown
        // while more reports load.
        reportFragment.loadMoreReports();
    }
}
