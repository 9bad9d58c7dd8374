/*
 * Delayed task that ends a pull-to-refresh on the given list view. loadMorePage uses it with a 300
 * ms delay when a tab has no items, so the spinner stops without a request being sent.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import app.util.DelayedTask;

class DelayedRefreshTask extends DelayedTask {
    final TaskPagerAdapter2 adapter;
    final PullToRefreshListView listView;

    DelayedRefreshTask(TaskPagerAdapter2 taskPagerAdapter2, long delayMilliseconds, PullToRefreshListView pullToRefreshListView) {
        super(delayMilliseconds);
        this.adapter = taskPagerAdapter2;
        this.listView = pullToRefreshListView;
    }

    @Override
    public void execute() {
        // Ends the refresh state only; no data is loaded or changed.
        listView.onRefreshComplete();
    }

}
