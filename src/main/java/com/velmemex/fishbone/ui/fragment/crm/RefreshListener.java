/*
 * Pull handling for the contacts list: pull down only ends the animation, and pull up loads the
 * next page unless all contacts are in or a load is running.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

/**
 * Pulling the contacts list up loads its next page, unless all are loaded.
 */
class RefreshListener implements PullToRefreshListener {
    final CrmDetailBase fragment;

    RefreshListener(CrmDetailBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.mListView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (fragment.mIsNoMoreContact || fragment.mIsOnLoading) {
            fragment.mListView.onRefreshComplete();
        } else {
            // The flag is set before the request starts, so a second pull while it runs only ends
            // its own animation.
            fragment.mIsOnLoading = true;
            fragment.loadMoreListData();
        }
    }
}
