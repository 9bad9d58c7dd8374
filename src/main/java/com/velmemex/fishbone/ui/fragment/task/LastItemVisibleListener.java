/*
 * Runs when the last row of a task list page becomes visible. It loads more rows from the end only
 * when the list's getScrollOffset check returns true; otherwise reaching the end does nothing.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.pulltorefresh.OnLastItemVisibleListener;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

class LastItemVisibleListener implements OnLastItemVisibleListener {
	final PullToRefreshListView listView;
	final TaskPagerAdapter pagerAdapter;
	public LastItemVisibleListener(TaskPagerAdapter pagerAdapter,PullToRefreshListView listView) {
		this.pagerAdapter = pagerAdapter;
		this.listView = listView;
		
	}

	@Override
	public void onLastItemVisible() {
		if (listView.getScrollOffset()) {
			listView.loadMoreFromEnd();
		}
	}
}
