/*
 * Cached views of one task-reminder row, filled by MsgItemViewFactory.bindHolder and stored as the
 * row's tag. type records the layout type so getView can detect a mismatch when the row is reused.
 */
package com.velmemex.fishbone.im;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmemex.fishbone.ui.libary.CircleImageView;

class TaskViewHolder {
	final MsgItemViewFactory adapter;
	TextView titleView;
	TextView typeView;
	CircleImageView avatarView;
	TextView contentView;
	LinearLayout contentContainer;
	LinearLayout tagContainer;
	int type;
	ImageView iconView;
	TextView labelView;

	TaskViewHolder(MsgItemViewFactory adapter) {
		this.adapter = adapter;
	}
}
