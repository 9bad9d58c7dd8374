/*
 * Click handler that opens the URL from ApiUrls.officialSiteUrl with CommonUtils.openUrl, using
 * the fragment's activity as context.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.view.View;

import api.ApiUrls;
import app.common.CommonUtils;

/**
 * 在浏览器里打开官方网站.
 */
class SettingAboutWebsiteListener implements View.OnClickListener {

	final SettingAboutFragment fragment;

	SettingAboutWebsiteListener(SettingAboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		CommonUtils.openUrl(fragment.baseActivity, ApiUrls.officialSiteUrl());
	}
}
