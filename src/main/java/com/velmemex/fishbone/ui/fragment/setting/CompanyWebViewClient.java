/*
 * WebViewClient for the company management page: links load in the same WebView, and any load
 * error makes the fragment call loadCompanyPage.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 企业管理说明页: 链接在本页面打开, 加载失败时换成错误页.
 */
class CompanyWebViewClient extends WebViewClient {

	final SettingCompManageFragment fragment;

	CompanyWebViewClient(SettingCompManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the URL as handled, since loadUrl above has already started it.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		fragment.loadCompanyPage();
	}
}
