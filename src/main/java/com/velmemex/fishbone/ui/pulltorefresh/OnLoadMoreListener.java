/*
 * Called by PullToRefreshBase.startRefreshing after a pull from the bottom, after
 * onPullUpToRefresh.
 */
package com.velmemex.fishbone.ui.pulltorefresh;

/**
 * 从底部上拉加载更多时的回调.
 */
public interface OnLoadMoreListener {
    void onLoadMore(PullToRefreshBase refreshView);
}
