/*
 * Pull-down only ends the loading state through mCloseLoadingHandler; pull-up does the same when
 * no more data exists or a load is running, and otherwise loads the next page for lastFilterIndex.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

/**
 * Pulling up from the end loads the next page with the filter that changed last.
 */
class RefreshListener implements PullToRefreshListener {
    final FinanceAnalyzeFragment fragment;

    RefreshListener(FinanceAnalyzeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.mCloseLoadingHandler.sendEmptyMessage(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (fragment.mIsNoMoreDataCanBeLoaded || fragment.mIsOnLoading) {
            fragment.mCloseLoadingHandler.sendEmptyMessage(0);
            return;
        }
        fragment.loadByType(fragment.lastFilterIndex);
    }
}
