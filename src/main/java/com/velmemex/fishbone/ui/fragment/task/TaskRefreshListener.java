/*
 * Handles both pull directions on one tab's list. Pulling down stamps the current time into the
 * loading label, reloads the first page, and sets the list visible. Pulling up clears the label
 * and loads the next page with the list flag set to false. position fixes which tab both calls act
 * on.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.text.format.DateUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

/**
 * taskitem拉取刷新事件监听器
 */
class TaskRefreshListener implements com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener {
    final TaskPagerAdapter2 adapter;
    final PullToRefreshListView listView;
    final int position;

    TaskRefreshListener(TaskPagerAdapter2 taskPagerAdapter2, PullToRefreshListView pullToRefreshListView, int i) {
        this.adapter = taskPagerAdapter2;
        this.listView = pullToRefreshListView;
        this.position = i;

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase base) {
        // Date and time are shown together in abbreviated, locale-formatted form, prefixed by the
        // last-pull resource string.
        String label = DateUtils.formatDateTime(adapter.fragment.baseActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        base.getLoadingLayoutProxy().setLastUpdatedLabel(adapter.fragment.getString(R.string.pull_to_refresh_last_pull_label) + label);
        // The result arrives later through the handler, so setListVisible runs before the list
        // changes.
        adapter.refreshPage(listView, position);
        adapter.fragment.setListVisible(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase base) {
        // The label is cleared with a space rather than an empty string. Pulling up asks for the
        // next page.
        base.getLoadingLayoutProxy().setLastUpdatedLabel(" ");
        adapter.loadMorePage(listView, position);
        // Same order here: the flag changes before any result of loadMorePage is applied.
        adapter.fragment.setListVisible(false);
    }


}
