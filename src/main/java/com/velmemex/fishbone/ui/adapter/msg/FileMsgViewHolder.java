/*
 * Row holder for file messages that adds the file icon, the file name and the container layout to
 * the shared views. The constructor leaves these unset, so they must be assigned before binding.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class FileMsgViewHolder extends BaseMsgViewHolder {

    ImageView fileIcon;
    TextView fileName;
    LinearLayout layout;
    final MsgListAdapter2 adapter;

    public FileMsgViewHolder(MsgListAdapter2 adapter,View itemView) {
        super(adapter,itemView);
        this.adapter = adapter;

    }
}
