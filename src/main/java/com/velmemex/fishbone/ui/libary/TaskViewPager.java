/*
 * ViewPager that, while swipeEnabled is false, consumes every touch in onTouchEvent instead of
 * paging; the flag starts as true.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TaskViewPager extends ViewPager {
	
	private boolean swipeEnabled=true;

	public TaskViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TaskViewPager(Context context) {
		super(context);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled ? super.onTouchEvent(event) : true;    //禁止滑动时直接消耗掉touch事件
    }
}
