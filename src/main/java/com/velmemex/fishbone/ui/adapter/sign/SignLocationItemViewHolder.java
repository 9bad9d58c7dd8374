/*
 * Holds the name and distance text views of one location list row so SignLocationListAdapter can
 * refill them on reuse.
 */
package com.velmemex.fishbone.ui.adapter.sign;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class SignLocationItemViewHolder extends ViewTagHolder {
    TextView nameView;
    TextView distanceView;

    public SignLocationItemViewHolder(View view) {
        super(view);
    }
}
