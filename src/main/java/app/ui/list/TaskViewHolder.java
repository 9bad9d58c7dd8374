/*
 * Holds the status icon and three text views of a task row; TaskAdapter fills them once per
 * inflated row.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class TaskViewHolder extends ViewTagHolder {

	public TaskViewHolder(View view) {
		super(view);
	}

	ImageView iconView;
	TextView titleView;
	TextView subtitleView;
	TextView deadlineView;
}
