/*
 * Delayed step that collapses the attachment panel once the delay set by AttachToggleListener
 * elapses. It hides task_info_pic_layout, sets the add icon to tk_pic_add, and collapses
 * mCommentAdjunctView.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.View;

import app.util.DelayedTask;
import com.velmemex.fishbone.R;

class HideAttachDelayTask extends DelayedTask{
    final AttachToggleListener outer;

    HideAttachDelayTask(AttachToggleListener outer,long delay){
        super(delay);
        this.outer = outer;
    }

    @Override
    public void execute() {
        outer.fragment.task_info_pic_layout.setVisibility(View.GONE);
        outer.fragment.task_info_picture_add.setImageResource(R.drawable.tk_pic_add);
        outer.fragment.mCommentAdjunctView.collapse();
    }
}
