package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

/**
 * Row holder for a MIME list item, tied to one fixed adapter.
 */
class MimeViewHolder extends ViewTagHolder {

	TextView sizeView;
	TextView titleView;

	final MsgMIMEFormListAdapter mimeAdapter;

	public MimeViewHolder(MsgMIMEFormListAdapter adapter, View view) {
		super(view);
		this.mimeAdapter = adapter;
	}

}
