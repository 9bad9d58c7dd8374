/*
 * PullToRefreshBase calls onPullDownToRefresh after a released pull from the top and
 * onPullUpToRefresh after one from the bottom, passing itself.
 */
package com.velmemex.fishbone.ui.pulltorefresh;

/**
 * 下拉刷新和上拉加载的回调. 处理完后调用 onRefreshComplete().
 */
public interface PullToRefreshListener {
    void onPullDownToRefresh(PullToRefreshBase refreshView);

    void onPullUpToRefresh(PullToRefreshBase refreshView);
}
