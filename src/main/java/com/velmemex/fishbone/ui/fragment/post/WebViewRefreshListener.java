package com.velmemex.fishbone.ui.fragment.post;

import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListener;

/**
 * Pulling the post page: down reloads it, up loads more comments, both through the page's script.
 */
class WebViewRefreshListener implements PullToRefreshListener {
    final PostBarDetailFragment fragment;

    WebViewRefreshListener(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.mWebViewBase.callJsFunction("refreshPage", "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(" ");
        fragment.mWebViewBase.callJsFunction("scrollGetCommentList", "");
    }
}
