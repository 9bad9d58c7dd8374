/*
 * Second half of the picture panel toggle: when run, it shows the picture panel and hides the face
 * panel of the listener's fragment.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.view.View;

import app.util.DelayedTask;

class ShowPicLayoutTask extends DelayedTask {
    final FaceToggleClickListener owner;

    ShowPicLayoutTask(FaceToggleClickListener owner, long delayMillis) {
        super(delayMillis);
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.fragment.msg_pic_layout.setVisibility(View.VISIBLE);
        owner.fragment.msg_face_layout.setVisibility(View.GONE);
    }
}
