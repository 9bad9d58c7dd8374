/*
 * Shows the help pages in a WebView under the shared title bar, with the secondary title button
 * hidden. onViewCreated finds the WebView, then binds the title views and attaches the back
 * listener, and only after that configures and loads the page, because setData needs the WebView.
 * HelpJsInterface, HelpWebViewClient and HelpBackClickListener each receive this fragment. The
 * package-private loadHelpPage and reloadHelpUrl let classes in this package switch the page.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import api.ApiUrls;
import app.util.Logger;
import app.util.NetworkUtil;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

/**
 * 帮助
 */
public class SettingHelpFragment extends BaseFragment {


	/**
	 * Set in onViewCreated before initView and setData run, and null until the view exists.
	 */
	private WebView webView;
	private TextView fragment_back; //>  返回按钮
	private TextView fragment_title;//>  标题
	private TextView fragment_next; // >  次按钮

	private void initView(View view) {

		//>  返回按钮
		fragment_back = (TextView) view.findViewById(R.id.fragment_back);
		//>  标题
		fragment_title = (TextView) view.findViewById(R.id.fragment_title);
		//>  次要按钮
		fragment_next = (TextView) view.findViewById(R.id.fragment_next);
		setHeadView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setData() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setSaveEnabled(false);
		// With a network, pages are always fetched fresh. Without one, LOAD_CACHE_ELSE_NETWORK
		// lets the WebView use what it has cached, even when it has expired.
		if (NetworkUtil.isNetworkAvailable(baseActivity)) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// Exposes HelpJsInterface to page scripts as the global iydbridge. It is added before
		// loadUrl so the first page can already see it, and it only works because JavaScript is
		// enabled above.
		webView.addJavascriptInterface(new HelpJsInterface(this), "iydbridge");

		webView.loadUrl(ApiUrls.helpListPageUrl());
		webView.setWebViewClient(new HelpWebViewClient(this));
	}

	private void setHeadView() {
		fragment_title.setText(R.string.setting_help);
		fragment_next.setVisibility(View.GONE);
	}


	/**
	 * 设置事件
	 */
	private void setListener() {
		fragment_back.setOnClickListener(new HelpBackClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_help, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webView = (WebView) view.findViewById(R.id.webView);
		initView(view);
		setListener();
		setData();
	}

	/**
	 * Loads the error page URL, not the help list.
	 */
	final void loadHelpPage() {
		webView.loadUrl(ApiUrls.errorPageUrl());
	}

	/**
	 * Loads the same list URL that setData loads, and logs the call first.
	 */
	final void reloadHelpUrl() {
		Logger.getInstance().info("reloadHelpUrl");
		webView.loadUrl(ApiUrls.helpListPageUrl());
	}
}
