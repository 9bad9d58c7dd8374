package com.velmemex.fishbone.ui.fragment.hr;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmemex.fishbone.R;

/**
 * The detail page loads inside the view; the loading icon closes when it has loaded.
 */
class DetailWebViewClient extends WebViewClient {
    final HrApplyDetailBaseFragment fragment;

    DetailWebViewClient(HrApplyDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.closeLoadingOnImageView(R.id.common_loading);
    }
}
