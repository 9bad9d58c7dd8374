/*
 * Plain holder for one row of the older MsgListAdapter; the six view fields are set after
 * construction, since the constructor stores only the adapter.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.libary.CircleImageView;

class MsgViewHolder {
	/**
	 * 发件人logo
	 */
	CircleImageView avatarView;
	/**
	 * 发件人名称
	 */
	TextView nameView;
	/**
	 * 发件内容
	 */
	TextView contentView;
	/**
	 * 发件时间
	 */
	TextView timeView;
	/**
	 * 状态图标
	 */
	ImageView iconView;
	/**
	 * 状态文字
	 */
	TextView statusView;

	final MsgListAdapter listAdapter;

	MsgViewHolder(MsgListAdapter adapter) {
		super();
		this.listAdapter = adapter;
	}
}
