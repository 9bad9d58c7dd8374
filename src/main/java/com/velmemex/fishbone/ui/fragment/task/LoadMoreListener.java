/*
 * Load-more action for the comment list. It fetches more comments into the review web view only
 * after the first comment load has succeeded; before that it just ends the refresh, so the spinner
 * does not stay on.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.pulltorefresh.OnLoadMoreListener;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

class LoadMoreListener implements OnLoadMoreListener {
	final TaskCmmtListFragment fragment;
	public LoadMoreListener(TaskCmmtListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore(PullToRefreshBase refreshView) {
		if (fragment.mInitLoaded)
			fragment.loadMoreCommtsData(fragment.task_review_webview);
		else
			refreshView.onRefreshComplete();
	}
}
