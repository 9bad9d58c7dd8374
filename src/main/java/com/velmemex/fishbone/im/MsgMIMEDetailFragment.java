/*
 * Hosts a WebView for a notice card's link. The layout is inflated first, then onViewCreated wires
 * the back button, turns on JavaScript, exposes a bridge object and loads the url argument.
 */
package com.velmemex.fishbone.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 * 通知卡片的详情页: 打开卡片带的 message_url; 页面可通过 JS 回调, 返回键关闭
 */
public class MsgMIMEDetailFragment extends BaseFragment {
	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.msg_mime_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.mime_detail_back).setOnClickListener(new BackClickListener(this));
		webView = (WebView) view.findViewById(R.id.mime_detail_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of passing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		// Pages can call methods of JsBridge through the global name iydbridge.
		webView.addJavascriptInterface(new JsBridge(this), "iydbridge");
		// With no arguments, or a missing or empty url, nothing is loaded and the page stays
		// blank.
		String url = getArguments() == null ? "" : getArguments().getString("url");
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}
}
