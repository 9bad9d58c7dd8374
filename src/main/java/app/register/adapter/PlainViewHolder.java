/*
 * Caches the text views, action button and divider of one plain row for reuse.
 */
package app.register.adapter;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class PlainViewHolder extends ViewTagHolder {
	TextView nameView;
	TextView subtitleView;
	TextView actionButton;
	View divider;

	public PlainViewHolder(View v) {
		super(v);
	}
}
