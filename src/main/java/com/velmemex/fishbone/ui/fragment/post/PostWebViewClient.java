/*
 * Drives the loading state of one pager page from its web view's load events. A page start shows
 * the page's loading image, hides the web view and turns pulling off. A finish reverses that and
 * enables pulling both ways unless the URL is empty or the error page. A load error logs and loads
 * the error page, whose own start and finish steps then run and leave pulling disabled. Views are
 * fetched from the owner's lists by pageIndex.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import api.ApiUrls;
import app.util.Logger;

import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

class PostWebViewClient extends WebViewClient {
    final int pageIndex;
    final PostBarPagerAdapter owner;

    PostWebViewClient(final PostBarPagerAdapter owner, int i) {
        this.owner = owner;
        pageIndex = i;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.getInstance().debug((new StringBuilder()).append("onPageFinished ").append(pageIndex).append(url).toString());
        ImageView loadingView = (ImageView) owner.mLoadingViews.get(pageIndex);
        // The loading image is swapped out for the web view.
        loadingView.setVisibility(View.GONE);
        owner.fragment.closeLoadingOnImageView(loadingView.getId());
        view.setVisibility(View.VISIBLE);
        // Pulling is only enabled on real content, so for example an empty URL or a finished error
        // page leaves the page with pull disabled.
        if (!TextUtils.isEmpty(url) && !url.contains(ApiUrls.errorPageUrl())) {
            ((WebViewBase)owner.webViews.get(pageIndex)).setMode(PullMode.BOTH);
        } else {
            ((WebViewBase)owner.webViews.get(pageIndex)).setMode(PullMode.DISABLED);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        Logger.getInstance().debug((new StringBuilder()).append("onPageStarted ").append(pageIndex).append(url).toString());
        ImageView loadingView = (ImageView) owner.mLoadingViews.get(pageIndex);
        loadingView.setVisibility(View.VISIBLE);
        owner.fragment.showLoadingOnImageView(loadingView.getId());
        view.setVisibility(View.GONE);
        ((WebViewBase) owner.webViews.get(pageIndex)).setMode(PullMode.DISABLED);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.getInstance().error((new StringBuilder()).append("onReceivedError errorCode=").append(errorCode).
                                   append(" description=").append(description).append(pageIndex).toString());
        Logger.getInstance().error((new StringBuilder()).append("onReceivedError failingUrl=").
                                   append(failingUrl).toString());
        // Pulling is disabled here as well, before the error page's own finish callback sets the
        // mode again.
        view.loadUrl(ApiUrls.errorPageUrl());
        ((WebViewBase) owner.webViews.get(pageIndex)).setMode(PullMode.DISABLED);
    }
}
