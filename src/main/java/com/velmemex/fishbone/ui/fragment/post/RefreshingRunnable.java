package com.velmemex.fishbone.ui.fragment.post;

/**
 * Turns the refresh button's spinning on or off, and ends a pull when loading is over.
 */
class RefreshingRunnable implements Runnable {
    final PostBarDetailFragment fragment;
    final boolean refreshing;

    RefreshingRunnable(PostBarDetailFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        if (refreshing) {
            fragment.mRefresh.startAnimation(fragment.mRefreshAnimation);
        } else {
            fragment.mRefresh.clearAnimation();
            fragment.mWebViewBase.onRefreshComplete();
        }
    }
}
