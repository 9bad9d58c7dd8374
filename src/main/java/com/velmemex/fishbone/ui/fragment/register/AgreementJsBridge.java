/*
 * Script bridge for the terms page. getjscall parses the incoming JSON string and calls
 * reloadHelpUrl only when apiName equals reload_page, ignoring case; any other call is only
 * logged.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.webkit.JavascriptInterface;

import app.util.Logger;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * 服务条款页的 JS 接口 "iydbridge": reload_page 重新加载条款页, 其他调用不理会.
 */
class AgreementJsBridge {

	final UserRegistAgreementFragment fragment;

	AgreementJsBridge(UserRegistAgreementFragment fragment) {
		this.fragment = fragment;
	}

	@JavascriptInterface
	public void getjscall(String func) {
		Logger.getInstance().info("setWebViewJavaScriptCallback " + func);
		// Null or empty input is skipped before parsing.
		if (!StringUtils.isEmpty(func)) {
			JSONObject jsonObject = JSONObject.parseObject(func);
			if (jsonObject != null && "reload_page".equalsIgnoreCase(jsonObject.getString("apiName"))) {
				fragment.reloadHelpUrl();
			}
		}
	}
}
