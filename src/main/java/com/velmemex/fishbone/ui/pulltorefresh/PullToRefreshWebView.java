/*
 * Pull-to-refresh view around a WebView. It is at the top when scrollY is 0, and at the bottom
 * once the scroll reaches the scaled content height minus the view height.
 */
package com.velmemex.fishbone.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新, 上拉加载的网页视图.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWebView(Context context, PullMode mode) {
        super(context, mode);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        webView.setId(android.R.id.content);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        float contentHeight = mRefreshableView.getContentHeight() * mRefreshableView.getScale();
        // getContentHeight is multiplied by getScale to get view pixels. Content 1000 at scale 1.5
        // is 1500, so a 600 px view is ready once scrollY >= 900. A page shorter than the view
        // gives a negative bound and is always ready.
        return mRefreshableView.getScrollY() >= Math.floor(contentHeight - mRefreshableView.getHeight());
    }
}
