/*
 * Pull handling for the item list: pull down calls reloadData, and pull up calls loadMoreData
 * unless paging is finished or a load is already running.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

/**
 * Pull down reloads the list; pull up loads the next page unless everything is loaded.
 */
class ItemListRefreshListener implements PullToRefreshListener {
    final ShowItemListBaseFragment fragment;

    ItemListRefreshListener(ShowItemListBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.reloadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // This hook runs on every pull up, before the check, even when nothing more will be
        // loaded.
        fragment.onCallbackPullUpToRefresh();
        if (fragment.mIsNoMoreDataCanBeLoaded || fragment.mIsOnLoading) {
            // Ends the pull animation here because no load is started to end it.
            fragment.mListView.onRefreshComplete();
        } else {
            fragment.loadMoreData();
        }
    }
}
