/*
 * Delayed step that AttachToggleListener schedules while the attachment panel is collapsed. It
 * sets the add icon to tk_pic_add and expands mCommentAdjunctView.
 */
package com.velmemex.fishbone.ui.fragment.task;

import app.util.DelayedTask;
import com.velmemex.fishbone.R;

class ShowAttachDelayTask extends DelayedTask{

    final AttachToggleListener outer;

    ShowAttachDelayTask(AttachToggleListener outer,long delay){
        super(delay);
        this.outer = outer;
    }

    @Override
    public void execute() {
        outer.fragment.task_info_picture_add.setImageResource(R.drawable.tk_pic_add);
        outer.fragment.mCommentAdjunctView.expand();
    }
}
