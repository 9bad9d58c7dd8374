/*
 * Holds the grid view of one reminder row, looked up by the grid adapter when the row is inflated.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.GridView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class AppReminderGridHolder extends ViewTagHolder {
	GridView gridView;

	public AppReminderGridHolder(View itemView) {
		super(itemView);
	}
}
