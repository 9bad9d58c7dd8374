/*
 * Plain holder of view references for one list row, tied to the owning MsgItemViewFactory. Its
 * package-private fields start null or zero, so whatever creates the holder fills them in after
 * construction.
 */
package com.velmemex.fishbone.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmemex.fishbone.ui.libary.ArrowView;
import com.velmemex.fishbone.ui.libary.CircleImageView;

/**
 * 列表项的视图持有者，构造时绑定到视图的 tag 上
 */
class RecentItemHolder {

	final MsgItemViewFactory host;
	LinearLayout headerLayout;
	TextView dateText;

	TextView senderText;
	TextView previewText;
	RelativeLayout bodyLayout;
	CircleImageView avatarView;
	TextView nameText;
	TextView summaryText;
	ArrowView arrowView;

	RelativeLayout footerLayout;
	TextView timeText;
	ImageView statusIcon;

	TextView subtitleText;
	TextView detailText;
	TextView countText;

	int position;

	ListView itemList;

	TextView titleText;
	ImageView badgeIcon;
	LinearLayout actionLayout;


	public RecentItemHolder(MsgItemViewFactory msgItemViewFactory, View convertView) {

		host = msgItemViewFactory;
		// Storing the holder as the row view's tag lets later code fetch it with getTag();
		// building another holder on the same view replaces it.
		convertView.setTag(this);
	}

}
