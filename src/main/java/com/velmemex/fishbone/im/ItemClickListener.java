/*
 * Item-click listener for a message's embedded form list. Tapping any row opens the same detail
 * for the whole message, whichever position was tapped.
 */
package com.velmemex.fishbone.im;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MsgItemViewFactory adapter;
	final JSONObject data;

	ItemClickListener(MsgItemViewFactory adapter, JSONObject data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.openDetail(data);
	}
}
