package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "take a photo" button of an attachment area; its host sets what a tap does.
 */
public class CameraTextView extends TextView {
    public CameraTextView(Context context) {
        super(context);
    }

    public CameraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
