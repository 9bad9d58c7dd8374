/*
 * Keeps navigation inside the terms web view by loading every requested URL there and returning
 * true. On a load error it asks the fragment to load the agreement URL again.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 条款页: 链接在本页面打开, 加载失败时换成错误页.
 */
class AgreementWebViewClient extends WebViewClient {

	final UserRegistAgreementFragment fragment;

	AgreementWebViewClient(UserRegistAgreementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.loadAgreementUrl();
	}
}
