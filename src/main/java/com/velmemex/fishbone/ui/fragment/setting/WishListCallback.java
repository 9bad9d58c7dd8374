/*
 * Handles the reply listing published culture wishes. It stops the refresh spinner, and shows a
 * network error when the reply is missing or its result is non-zero. Otherwise it loads the first
 * listed wish into the fragment for editing.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

/**
 * 已发布的企业文化期望: 有则进入修改模式并显示其内容.
 */
class WishListCallback implements Handler.Callback {

	final SettingCompCultureWishFragment fragment;

	WishListCallback(SettingCompCultureWishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs before the result check, so the spinner stops on failure too.
		fragment.closeLoadingOnImageView(R.id.common_reflash);
		JSONObject ret = (JSONObject) msg.obj;
		if (ret == null || ret.getIntValue("result") != 0) {
			fragment.showDisconnectDialog(R.string.prompt_network_exception);
			return true;
		}
		JSONArray list = ret.getJSONArray("list");
		// An empty or missing list leaves editingUuid and the text box as they were.
		if (list != null && !list.isEmpty()) {
			JSONObject hope = list.getJSONObject(0);
			fragment.editingUuid = hope.getString("uuid");
			fragment.contentEditText.setText(hope.getString("content"));
		}
		return true;
	}
}
