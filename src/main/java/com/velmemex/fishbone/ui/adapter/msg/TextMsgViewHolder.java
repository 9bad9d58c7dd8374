/*
 * Row holder for text messages that adds left and right layouts and the content text to the shared
 * views. The constructor leaves these unassigned.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class TextMsgViewHolder extends BaseMsgViewHolder {

    LinearLayout leftLayout;
    LinearLayout rightLayout;
    TextView contentText;
    final MsgListAdapter2 adapter;

    public TextMsgViewHolder(MsgListAdapter2 adapter,View itemView) {
        super(adapter,itemView);
        this.adapter = adapter;
    }
}
