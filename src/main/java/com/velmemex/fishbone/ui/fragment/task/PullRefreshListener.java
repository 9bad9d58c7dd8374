/*
 * Pull-to-refresh handler bound to one task list page and its index. Pulling down stamps the
 * header with the current date and time, reloads the page and animates the progress panel with
 * true. Pulling up blanks the label, loads more for the page and animates the panel with false.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.text.format.DateUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

class PullRefreshListener implements PullToRefreshListener {
	final TaskPagerAdapter pagerAdapter;
	final PullToRefreshListView listView;
	final int position;
	public PullRefreshListener(TaskPagerAdapter pagerAdapter, PullToRefreshListView listView, int position) {
		this.pagerAdapter = pagerAdapter;
		this.listView = listView;
		this.position = position;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase base) {
		// The flags ask for an abbreviated date together with the time of day; the result is
		// appended after the last-update label text.
		String string = DateUtils.formatDateTime(
				pagerAdapter.fragment.baseActivity, System.currentTimeMillis(),
				DateUtils.FORMAT_ABBREV_ALL
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME);
		base.getLoadingLayoutProxy().setLastUpdatedLabel(
				pagerAdapter.fragment.getString(R.string.tk_last_update_label) + string);
		pagerAdapter.fragment.refreshList(listView, position);
		pagerAdapter.fragment.animateProgressPanel(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase base) {
		// The label is set to a single space, so no update time is shown for a load-more pull.
		base.getLoadingLayoutProxy().setLastUpdatedLabel(" ");
		pagerAdapter.fragment.loadMore(listView, position);
		pagerAdapter.fragment.animateProgressPanel(false);
	}
}
