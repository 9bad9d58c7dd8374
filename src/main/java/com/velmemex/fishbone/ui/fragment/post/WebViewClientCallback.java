/*
 * Follows page loading in the post detail web view. Each finished load stops the refreshing state
 * and re-enables refresh. A null URL or the error page then disables pulling. Any other page
 * clears the network error flag, updates the bottom bar and allows pulling from the end. Load
 * errors are logged and passed on through PostBarDetailWebCallback.onNetError.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

import api.ApiUrls;
import app.util.Logger;

/**
 * Loading of the post page: the error page keeps pulling off; a failed load shows the error page.
 */
class WebViewClientCallback extends WebViewClient {
    final PostBarDetailFragment fragment;

    WebViewClientCallback(PostBarDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.setOnRefreshing(false);
        fragment.setRefreshEnable(true);
        if (url == null || url.contains(ApiUrls.errorPageUrl())) {
            fragment.mWebViewBase.setMode(PullMode.DISABLED);
        } else {
            fragment.mIsNetError = false;
            fragment.setBottomLayoutVisibility();
            fragment.mWebViewBase.setMode(PullMode.PULL_FROM_END);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.getInstance().error("onReceivedError " + errorCode + " " + failingUrl);
        new PostBarDetailWebCallback(fragment).onNetError(description);
    }
}
