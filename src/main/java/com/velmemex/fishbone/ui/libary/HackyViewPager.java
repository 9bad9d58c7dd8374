/*
 * A ViewPager whose intercept check catches an IllegalArgumentException thrown by the parent
 * class.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看图用的分页视图: 图片缩放时的多指手势会让 ViewPager 的拦截抛出 IllegalArgumentException,
 * 这里吞掉该异常, 不拦截那次事件.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // When this event is not intercepted, the child view keeps receiving the gesture.
            return false;
        }
    }
}
