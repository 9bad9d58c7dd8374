/*
 * Holds the label view of one OptionListAdapter row for reuse.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class OptionItemHolder extends ViewTagHolder {
    TextView labelText;
    public OptionItemHolder(View rowView) {
        super(rowView);
    }
}
