/*
 * Delayed task that ends the pull-to-refresh state of one list view once its delay passes. Its
 * execute step acts only on the list view, not on the stored fragment.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import app.util.DelayedTask;

class StopRefreshTask extends DelayedTask {
	final PullToRefreshListView listView;
	final TaskBaseFragment fragment;
	public StopRefreshTask( TaskBaseFragment fragment, long delay,PullToRefreshListView listView) {
		super(delay);
		this.fragment = fragment;
		this.listView = listView;
	}

	@Override
	public void execute() {
		listView.onRefreshComplete();
	}
}
