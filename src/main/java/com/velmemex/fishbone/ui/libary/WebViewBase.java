/*
 * Pull-to-refresh WebView that loads bundled task template pages and calls JavaScript functions in
 * them. init must run first: setupWebView stores the inner WebView, enables JavaScript and DOM
 * storage and installs a ScriptWebViewClient, and every load and call goes through that stored
 * view. Calls made before setPageLoaded(true) are queued as javascript: URLs and replayed in order
 * once the flag is set. The many call and load methods are aliases that lead into callJs,
 * callJsWithData and loadPage.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshWebView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.util.Logger;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class WebViewBase extends PullToRefreshWebView {
	
	private WebView webView;
	
	boolean pageLoaded;

	/**
	 * Untyped list of javascript: URL strings waiting for the page; each entry is cast back to
	 * String when it is flushed.
	 */
	private ArrayList pendingScripts;
	
	WebViewClient webViewClient;

	public WebViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		pendingScripts = new ArrayList();
		webViewClient = null;
	}
	
	
	public WebViewBase(Context context, PullMode mode) {
		super(context, mode);
		pendingScripts = new ArrayList();
		webViewClient = null;
	}
	

	
	/**
	 * Passing false only lowers the flag, so queued scripts wait for a later true; the queue is
	 * cleared after each flush so that no script runs twice.
	 */
	final void setPageLoaded(boolean pageLoaded) {
		this.pageLoaded = pageLoaded;
		if (pageLoaded) {
			// 页面加载完成后执行之前缓存的脚本
			for (int i = 0; i < pendingScripts.size(); i++) {
				webView.loadUrl((String) pendingScripts.get(i));
			}
			pendingScripts.clear();
		}
	}
	
	private void setupWebView() {
		webView = getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setSaveEnabled(false);
		bindWebViewClient();
	}
	
	private void bindWebViewClient() {
		webView.setWebViewClient(new ScriptWebViewClient(this));
	}
	
	/**
	 * The param is escaped for a JavaScript string and wrapped in single quotes, so it's becomes
	 * fn('it\'s'); a null or empty param gives fn() with no argument.
	 */
	public void callJs(String methodName, String param) {
		String script;
		if (!StringUtils.isEmpty(param)) {
			script = String.format("javascript:%s('%s')", new Object[] { methodName, StringEscapeUtils.escapeJavaScript(param) });
		} else {
			script = String.format("javascript:%s()", new Object[] { methodName });
		}
		if (pageLoaded) {
			webView.loadUrl(script);
		} else {
			pendingScripts.add(script);
		}
	}
	
	public void setWebViewClientCallback(WebViewClient view) {
		webViewClient = view;
	}
	
	public void loadPage(WebPageType webViewType) {
		String htmlUrl = "";
		switch (webViewType) {
			case TASK_DETAIL_WEB :
				htmlUrl = "file:///android_asset/task_template/tasks.html";
				break;
			case TASK_DETAIL_EXPANSION_WEB :
				htmlUrl = "file:///android_asset/task_template/tasks_detail.html";
				break;
			case TASK_COMMENT_WEB :
				htmlUrl = "file:///android_asset/task_template/comments.html";
				break;
			// TASK_FILES and LEAVE_FILES share one template.
			case TASK_FILES:
			case LEAVE_FILES:
				htmlUrl = "file:///android_asset/task_template/tasks_files.html";
				break;
			default:
				break;
		}
		webView.loadUrl(htmlUrl);
	}
	
	/**
	 * A null json becomes an empty string, which callJsEncoded turns into a call with no argument.
	 */
	public void callJsWithData(String methodName, JSONObject json) {
		String jsonStr = "";
		if (json != null) {
			jsonStr = json.toJSONString();
		}
		callJsEncoded(methodName, jsonStr);
	}
	
	private void callJsEncoded(String methodName, String data) {
		String script;
		if (!StringUtils.isEmpty(data)) {
			String dataEncoded = "";
			try {
				// Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks to split the
				// URL, and Base64 output contains no quotes that would need escaping. If encoding
				// fails, the function is still called with an empty string.
				dataEncoded = Base64.encodeToString(data.getBytes("UTF-8"), 2);
			} catch (UnsupportedEncodingException e) {
				Logger.getInstance().error(e.getMessage());
			}
			script = String.format("javascript:%s('%s')", new Object[] { methodName, dataEncoded });
		} else {
			script = String.format("javascript:%s()", new Object[] { methodName });
		}
		if (pageLoaded) {
			webView.loadUrl(script);
		} else {
			pendingScripts.add(script);
		}
	}
	
	
	public void callJs(String methodName, JSONObject json) {
		callJsWithData(methodName, json);
	}

	public void callJsFunction(String methodName, JSONObject json) {
		callJsWithData(methodName, json);
	}

	public void callJsFunction(String methodName, String param) {
		callJs(methodName, param);
	}

	/** Loads the template page of this type. */
	public void setPageType(WebPageType pageType) {
		loadPage(pageType);
	}

	public void callJavaScript(String methodName, JSONObject json) {
		callJsWithData(methodName, json);
	}

	public void invokeJs(String methodName, JSONObject json) {
		callJsWithData(methodName, json);
	}

	public void invokeJs(String methodName, String param) {
		callJs(methodName, param);
	}

	public void callJsInPage(String methodName, String param) {
		callJs(methodName, param);
	}

	public void loadPageUrl(String url) {
		loadPage(url);
	}

	public void loadUrl(String url) {
		loadPage(url);
	}

	public void loadWebUrl(String url) {
		loadPage(url);
	}

	public void loadProcessUrl(String url) {
		loadPage(url);
	}

	/** Ends a pull refresh or load-more. */
	/** Loads the current page again. */
	public void refreshContent() {
		getRefreshableView().reload();
	}

	public void finishRefresh() {
		onRefreshComplete();
	}

	public void loadPage(String url) {
		webView.loadUrl(url);
	}
	
	public void init() {
		setupWebView();
	}

	/**
	 * Returns the same flag that decides whether calls run at once or are queued.
	 */
	public boolean getWebviewIsLoaded() {
		return pageLoaded;
	}

}
