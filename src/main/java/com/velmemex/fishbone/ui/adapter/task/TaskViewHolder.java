/*
 * Holds one task row's child views, which TaskListAdapter.findViews fills once, so that getView
 * can rebind the row without looking them up again.
 */
package com.velmemex.fishbone.ui.adapter.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class TaskViewHolder extends ViewTagHolder {

	ImageView statusIcon;

	ImageView priorityIcon;

	TextView titleView;

	TextView ownerView;
	
	
	TextView progressView;

	TextView descView;
	
	TextView deadlineView;
	
	TextView timeView;

	public TaskViewHolder(View itemView) {
		super(itemView);
	
	}

}
