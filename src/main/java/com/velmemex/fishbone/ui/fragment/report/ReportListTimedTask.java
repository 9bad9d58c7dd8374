/*
 * A delayed task that, once executed, tells ReportFragment's pull-to-refresh list that refreshing
 * has finished.
 */
package com.velmemex.fishbone.ui.fragment.report;

import app.util.DelayedTask;

class ReportListTimedTask extends DelayedTask{

	final ReportFragment reportFragment;

	ReportListTimedTask(ReportFragment fragment, long millis) {
		super(millis);
		reportFragment = fragment;
	}

	@Override
	public void execute() {
		reportFragment.mListView.onRefreshComplete();
	}

}
