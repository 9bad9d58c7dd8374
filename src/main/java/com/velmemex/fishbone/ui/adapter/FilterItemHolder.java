package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

/**
 * View tag information for a row in the contact filter list.
 *
 */
class FilterItemHolder extends ViewTagHolder {
	/**
	 * Looked up once in initHolder when the row is inflated.
	 */
	TextView nameText;
	
    public FilterItemHolder(View rowView) {
        super(rowView);
    }

}
