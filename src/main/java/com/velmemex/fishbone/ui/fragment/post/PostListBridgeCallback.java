/*
 * Answers calls from one post list page's script bridge, bound to that page by index. Each action
 * is posted to the activity's UI thread before it touches the web view. The web view is looked up
 * in the adapter's list by the stored index on each call.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.net.Uri;

import com.velmemex.fishbone.postbar.PostBarDetailCallback;
import com.velmemex.fishbone.ui.libary.WebViewBase;

import api.ApiUrls;

/**
 * What a post list page asks through the bridge: end a pull, reload, or show the error page.
 */
class PostListBridgeCallback implements PostBarDetailCallback {
    final PostBarPagerAdapter owner;
    final int pageIndex;

    PostListBridgeCallback(PostBarPagerAdapter owner, int pageIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    private WebViewBase webView() {
        return (WebViewBase) owner.webViews.get(pageIndex);
    }

    @Override
    public void onNetError(String errorInfo) {
        owner.fragment.baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The failure text is URI-encoded into the content query parameter of the error
                // page URL.
                webView().loadPage(ApiUrls.errorPageUrl() + "?content=" + Uri.encode(errorInfo));
            }
        });
    }

    @Override
    public void startDelayedRefresh() {
        // No delay is applied here: a delayed refresh reloads the list at once through
        // onContentReady.
        onContentReady();
    }

    @Override
    public void onRefreshDone() {
        owner.fragment.baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView().onRefreshComplete();
            }
        });
    }

    @Override
    public void onContentReady() {
        owner.fragment.baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                owner.loadPage(pageIndex);
            }
        });
    }
}
