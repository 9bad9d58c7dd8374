/*
 * Holds the views of one row in an item selection list (title, subtitle and check icon), along
 * with the ListItemSelectAdapter that owns the row.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

/**
 * View tag information for a row in the item selection list.
 *
 */
public class ListItemSelectHolder extends ViewTagHolder {

    public View rowView;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView checkIcon;
    final ListItemSelectAdapter owner;

    public ListItemSelectHolder(ListItemSelectAdapter owner, View rowView) {
        super(rowView);
        this.owner = owner;
    }

}
