/*
 * Row holder for messages that show transfer progress. It adds a content area, a progress bar, an
 * image, and detail, size and file-name texts to the shared views. The constructor leaves these
 * unset, so they must be assigned before binding.
 */
package com.velmemex.fishbone.ui.adapter.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ProgressMsgViewHolder extends BaseMsgViewHolder {

    RelativeLayout contentLayout;
    ProgressBar progressBar;
    ImageView imageView;
    TextView detailText;
    TextView fileSizeText;
    TextView fileNameText;
    final MsgListAdapter2 adapter;

    public ProgressMsgViewHolder(MsgListAdapter2 adapter, View itemView) {
        super(adapter,itemView);
        this.adapter=adapter;

    }
}
