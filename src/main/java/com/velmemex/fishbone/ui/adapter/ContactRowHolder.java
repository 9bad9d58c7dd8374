/*
 * Holds the avatar and name views of one SimpleContactAdapter row so that a recycled row can be
 * rebound.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;
import com.velmemex.fishbone.ui.libary.CircleImageView;

class ContactRowHolder extends ViewTagHolder {
    CircleImageView avatar;
    TextView nameText;
    public ContactRowHolder(View rowView) {
        super(rowView);
    }
}
