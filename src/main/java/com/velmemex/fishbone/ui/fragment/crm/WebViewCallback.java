/*
 * When the record page finishes loading, sends an empty message 0 to the fragment's
 * mCloseLoadingHandler, so the loading is closed on that handler's thread.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The record page finished loading: the loading ends.
 */
class WebViewCallback extends WebViewClient {
    final CrmDetailBase fragment;

    WebViewCallback(CrmDetailBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every page finish, including reloads and redirects within the WebView.
        fragment.mCloseLoadingHandler.sendEmptyMessage(0);
    }
}
