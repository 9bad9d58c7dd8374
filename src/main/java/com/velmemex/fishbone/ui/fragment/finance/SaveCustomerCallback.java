package com.velmemex.fishbone.ui.fragment.finance;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmemex.fishbone.R;

/**
 * The detail page's loading: closes the loading image when the page is in, and shows the error
 * page when it cannot be loaded.
 */
class SaveCustomerCallback extends WebViewClient {
    final FinanceDetailBaseFragment fragment;

    SaveCustomerCallback(FinanceDetailBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.closeLoadingOnImageView(R.id.linear_loading);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        fragment.loadDefaultUrl();
    }
}
