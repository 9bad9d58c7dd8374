package com.velmemex.fishbone.ui.fragment.hr;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmemex.fishbone.R;

/**
 * The process chart page: the loading icon closes when it has loaded, and a failed load shows the
 * error page.
 */
class ApplyWebViewCallback extends WebViewClient {
    final ApplyFragment fragment;

    ApplyWebViewCallback(ApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.closeLoadingOnImageView(R.id.app_main_loading_icon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        fragment.loadProcessFlowViewError();
    }
}
