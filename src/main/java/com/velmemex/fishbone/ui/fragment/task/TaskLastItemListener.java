/*
 * Asks the pull-to-refresh list to load more once its last row becomes visible, but only when the
 * list's getScrollOffset check returns true.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.ui.pulltorefresh.OnLastItemVisibleListener;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

/**
 * 类TaskLastItemListener.java的实现描述：  最后一个listitem可见时事件监听器
 */
class TaskLastItemListener implements OnLastItemVisibleListener {
    final TaskPagerAdapter2 adapter;
    final PullToRefreshListView listView;

    TaskLastItemListener(TaskPagerAdapter2 taskPagerAdapter2, PullToRefreshListView pullToRefreshListView) {
        this.adapter = taskPagerAdapter2;
        this.listView = pullToRefreshListView;
    }

    @Override
    public void onLastItemVisible() {
        // When the check is false nothing happens, so reaching the end of the list starts no load.
        if (listView.getScrollOffset()) {
            listView.loadMore();
        }
    }
}
