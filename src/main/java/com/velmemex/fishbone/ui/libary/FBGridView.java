/*
 * A GridView that measures to its full content height and reports touches on blank space.
 * onMeasure passes a very large AT_MOST height so all rows are laid out, which suits a grid inside
 * a scrolling parent. When a TouchListener is set, down and up events outside any item reach it
 * before normal handling.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class FBGridView extends GridView {
	
	private TouchListener touchListener;
	
	public FBGridView(Context context) {
		super(context);
	}
	
	public FBGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FBGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setTouchListener(TouchListener listener) {
		touchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits, since
		// the top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	private float downX, downY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			if (!isEnabled()) {
				// A disabled view that is clickable still consumes the touch
				// events, it just doesn't respond to them.
				return isClickable() || isLongClickable();
			}
			int action = ev.getActionMasked();
			final float x = ev.getX();
			final float y = ev.getY();
			// Blank means pointToPosition finds no item under the touch; moves are not reported,
			// and super still receives every event.
			if (pointToPosition((int) x, (int) y) == INVALID_POSITION) {
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						downX = x;
						downY = y;
						touchListener.onBlankTouch(ev);
						break;
					case MotionEvent.ACTION_UP:
						downX = 0;
						downY = 0;
						touchListener.onBlankTouch(ev);
						break;
				}
			}
		}
		return super.onTouchEvent(ev);
	}
	
}
