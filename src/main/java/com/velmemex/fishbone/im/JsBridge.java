/*
 * Object exposed to a WebView's JavaScript, where only methods annotated @JavascriptInterface,
 * here getjscall, can be called from scripts. It logs each message and parses non-empty ones as
 * JSON.
 */
package com.velmemex.fishbone.im;

import android.webkit.JavascriptInterface;

import app.util.Logger;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringUtils;

class JsBridge {
	final MsgMIMEDetailFragment fragment;

	JsBridge(MsgMIMEDetailFragment fragment) {
		this.fragment = fragment;
	}

	@JavascriptInterface
	public void getjscall(String msg) {
		Logger.getInstance().info("setWebViewJavaScriptCallback " + msg);
		if (!StringUtils.isEmpty(msg)) {
			JSONObject.parseObject(msg);
		}
	}
}
