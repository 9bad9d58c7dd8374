package com.velmemex.fishbone.ui.libary;

import android.view.MotionEvent;

/**
 * Told when a grid is touched outside its items.
 */
public interface TouchListener {
	void onBlankTouch(MotionEvent ev);
}
