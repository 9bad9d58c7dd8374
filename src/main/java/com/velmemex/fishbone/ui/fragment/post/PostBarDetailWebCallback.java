/*
 * Relays loading events for a post's detail page to its PostBarDetailFragment, reading and writing
 * the fragment's package-visible fields directly. A network error marks the fragment as failed and
 * shows the error page with the message in its query string. It also turns both pulling and
 * refreshing off. A finished refresh stops the spinner and re-enables refresh, and ready content
 * triggers the fragment's setData.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.net.Uri;
import api.ApiUrls;
import com.velmemex.fishbone.postbar.PostBarDetailCallback;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

class PostBarDetailWebCallback implements PostBarDetailCallback {
    final PostBarDetailFragment fragment;
    PostBarDetailWebCallback(PostBarDetailFragment postbarWebviewPostFrgm) {
        this.fragment = postbarWebviewPostFrgm;
    }

    public void onNetError(String errorInfo) {
        this.fragment.mIsNetError = true;
        // errorInfo is percent-encoded and appended as the "content" query value.
        this.fragment.mWebViewBase.loadPage(ApiUrls.errorPageUrl() + "?content=" + Uri.encode(errorInfo));
        this.fragment.setBottomLayoutVisibility();
        this.fragment.mWebViewBase.setMode(PullMode.DISABLED);
        // Refreshing is stopped and then disabled, so the error page can't be pulled to retry.
        // Only onRefreshDone turns refresh back on.
        this.fragment.setOnRefreshing(false);
        this.fragment.setRefreshEnable(false);
    }

    public void startDelayedRefresh() {
        new PostBarRefreshTask(this, 300);
    }

    public void onRefreshDone() {
        this.fragment.setOnRefreshing(false);
        this.fragment.setRefreshEnable(true);
    }

    public void onContentReady() {
        this.fragment.setData();
    }
}
