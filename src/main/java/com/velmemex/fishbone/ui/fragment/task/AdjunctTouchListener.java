/*
 * Hides the fragment's attachment layout whenever its view receives a touch event.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.MotionEvent;
import android.view.View;

class AdjunctTouchListener implements View.OnTouchListener{
    final TaskAddFragment taskAddFragment;

    AdjunctTouchListener(TaskAddFragment taskAddFragment) {
        this.taskAddFragment = taskAddFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        taskAddFragment.hideAdjunctLayout();
        // Returning false leaves the event unconsumed, so the touched view still handles its
        // normal taps and scrolling.
        return false;
    }
}
