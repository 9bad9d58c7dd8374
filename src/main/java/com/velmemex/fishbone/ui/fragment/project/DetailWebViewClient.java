/*
 * Ties the detail web view's load events to the fragment's loading image, which shows while a page
 * loads and hides when it finishes. A load error makes the fragment load its error page, and links
 * inside the page load in the same view.
 */
package com.velmemex.fishbone.ui.fragment.project;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmemex.fishbone.R;

class DetailWebViewClient extends WebViewClient {
    final ProjectDetailFragment owner;

    DetailWebViewClient(final ProjectDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.closeLoadingOnImageView(R.id.id_loading_img_project_detail);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        owner.showLoadingOnImageView(R.id.id_loading_img_project_detail);
        super.onPageStarted(view, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        owner.loadErrorPage();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells WebView that the app has handled the URL, so navigation stays in
        // this view.
        view.loadUrl(url);
        return true;
    }
}
