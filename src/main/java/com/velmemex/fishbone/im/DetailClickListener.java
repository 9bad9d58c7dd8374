/*
 * Click listener for a message card's body and header that opens the detail view for the card's
 * JSON. It does so only while the card's footer is visible, so taps on other cards do nothing.
 */
package com.velmemex.fishbone.im;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class DetailClickListener implements View.OnClickListener {
	final MsgItemViewFactory adapter;
	final RecentItemHolder holder;
	final JSONObject data;

	DetailClickListener(MsgItemViewFactory adapter, RecentItemHolder holder,
			JSONObject data) {
		this.adapter = adapter;
		this.holder = holder;
		this.data = data;
	}

	@Override
	public void onClick(View view) {
		if (holder.footerLayout.getVisibility() == View.VISIBLE) {
			adapter.openDetail(data);
		}
	}
}
