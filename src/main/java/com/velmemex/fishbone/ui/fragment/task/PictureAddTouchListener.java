/*
 * Touch handler that closes the picture panel. Each touch reaching ACTION_DOWN creates a
 * HidePicLayoutTask2 with a delay of 200 and resets the add-picture icon to its normal image.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.view.MotionEvent;
import android.view.View;

import com.velmemex.fishbone.R;

class PictureAddTouchListener implements View.OnTouchListener {
    final TaskCmmtListFragment fragment;

    PictureAddTouchListener(TaskCmmtListFragment fragment) {
        this.fragment = fragment;
    }

    private void scheduleHidePicLayout() {
        //延时收起图片布局
        new HidePicLayoutTask2(this,200);
        fragment.task_review_picture_add.setImageResource(R.drawable.btn_add_pic_n);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs once per gesture, on its first touch, so one gesture schedules one hide.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scheduleHidePicLayout();
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }

}
