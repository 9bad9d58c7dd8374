package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;
import com.velmemex.fishbone.ui.libary.CircleImageView;

/**
 * A person's row of ContactAdapter: avatar, name, selection mark and the line below.
 */
class ContactViewHolder extends ViewTagHolder {
    CircleImageView avatar;
    TextView nameText;
    ImageView stateIcon;
    View divider;

    ContactViewHolder(View rowView) {
        super(rowView);
    }
}
