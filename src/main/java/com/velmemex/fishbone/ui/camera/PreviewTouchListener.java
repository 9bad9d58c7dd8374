/*
 * On touch down, centres the preview's focus view on the touch point and starts its focus
 * animation. On touch up, hands the event to onTouchEnd. Every event is consumed.
 */
package com.velmemex.fishbone.ui.camera;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener {
    final CameraPreview preview;

    PreviewTouchListener(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            int width  = preview.focusView.getWidth();
            int height = preview.focusView.getHeight();

            // Offsets by half the size to centre the view, so a 100 px wide focus view touched at
            // x 300 gets its left edge at 250.
            preview.focusView.setX(event.getX() - width/2);
            preview.focusView.setY(event.getY() - height/2);

            preview.focusView.startFocus();
        }else if (event.getAction() == MotionEvent.ACTION_UP){
            preview.onTouchEnd(event);
        }
        return true;
    }
}
