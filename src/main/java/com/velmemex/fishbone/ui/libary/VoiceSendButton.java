/*
 * A hold-to-talk button that turns touch gestures into VoiceRecordListener calls. Pressing starts
 * a recording, and releasing finishes or cancels it. Each move reports whether the finger is still
 * in the send zone. isCanceled carries the choice from the last move to the release. An
 * interrupted gesture becomes a synthetic release through dispatchUpAtLocation, so the listener
 * still gets a finish or cancel call.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;

/**
 * Description：A simple voice record button.
 */
public class VoiceSendButton extends TextView {

    /**
     * Labels read in init, which every constructor calls before the first touch.
     */
    private String idleText;
    private String pressedText;
    private VoiceRecordListener listener;
    // the recording state is canceled;
    private boolean isCanceled = false;
    // the location of cancel
    private int cancelOffsetY = -50;

    public VoiceSendButton(Context context) {
        super(context);
        init();
    }

    public VoiceSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        idleText = BaseApplication.getContext().getString(R.string.press_to_record);
        pressedText = BaseApplication.getContext().getString(R.string.cancel_record);
    }

    public void setListener(VoiceRecordListener voiceRecordListener) {
        this.listener = voiceRecordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts as a send, so a cancel from the previous gesture is not
                // carried over.
                isCanceled = false;
                setText(pressedText);
                setBackgroundResource(R.drawable.white_press);
                if (listener != null) {
                    listener.onStartRecord();
                }
                break;
            case MotionEvent.ACTION_UP:
                setText(idleText);
                setBackgroundResource(R.drawable.white);
                if (listener != null) {
                    if (isCanceled) {
                        listener.onCancelRecord();
                    } else {
                        listener.onFinishRecord();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away from this view, so an up is dispatched to it; the
                // ACTION_UP branch then resets the label and ends the recording.
                dispatchUpAtLocation();
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the button's top, so dragging more than 50 px above the
                // button cancels, and moving back below that line restores sending.
                if (event.getY() < cancelOffsetY) {
                    isCanceled = true;
                    if (listener != null) {
                        listener.onRecordingChanged(false);
                        setText(idleText);
                    }
                } else {
                    isCanceled = false;
                    if (listener != null) {
                        listener.onRecordingChanged(true);
                        setText(pressedText);
                    }
                }
                break;
            default:
                break;
        }

        // Always consumed, so this view receives the whole gesture, including moves and the up.
        return true;
    }

    // Sends a synthetic up event to this view so an interrupted gesture ends like a release.
    public void dispatchUpAtLocation() {
        int[] location = new int[2];
        getLocationInWindow(location);
        // The up branch does not read coordinates; only the action matters, and isCanceled from
        // the last move decides between finish and cancel.
        this.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, location[0] + 5, location[1] + 5, 0));
    }

}
