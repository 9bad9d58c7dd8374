/*
 * Sits between a WebView and its WebViewBase. Each callback first updates the base's page-loaded
 * state where relevant. It then forwards to the base's webViewClient field if one is set, and
 * otherwise to the WebViewClient default.
 */
package com.velmemex.fishbone.ui.libary;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewBase 的页面回调: 页面开始加载时暂停脚本, 加载完后执行排队的脚本; 各回调再转给界面设置的
 * WebViewClient (没有时按默认处理).
 */
class ScriptWebViewClient extends WebViewClient {
    final WebViewBase base;

    ScriptWebViewClient(WebViewBase base) {
        this.base = base;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        base.pageLoaded = false;
        if (base.webViewClient != null) {
            base.webViewClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The flag is updated before forwarding, so the screen's client already sees the page as
        // loaded.
        base.setPageLoaded(true);
        if (base.webViewClient != null) {
            base.webViewClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (base.webViewClient != null) {
            base.webViewClient.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (base.webViewClient != null) {
            // The screen's client decides whether the URL is handled outside the WebView.
            return base.webViewClient.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
