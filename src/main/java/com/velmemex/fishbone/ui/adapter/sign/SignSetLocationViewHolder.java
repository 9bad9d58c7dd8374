/*
 * Caches the title, snippet and icon views of one point-of-interest row for
 * SignSetLocationAdapter.
 */
package com.velmemex.fishbone.ui.adapter.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class SignSetLocationViewHolder extends ViewTagHolder {
    TextView titleView;
    ImageView iconView;
    TextView snippetView;

    public SignSetLocationViewHolder(View view) {
        super(view);
    }
}
