/*
 * Holds the tip text and time text views for a tip row. Unlike the message holders, it keeps no
 * reference to the message adapter.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;
import android.widget.TextView;

import com.velmemex.fishbone.ui.ViewTagHolder;

class TipViewHolder extends ViewTagHolder {

    TextView tipText;
    TextView timeText;

    public TipViewHolder( View itemView) {
        super(itemView);
    }
}
