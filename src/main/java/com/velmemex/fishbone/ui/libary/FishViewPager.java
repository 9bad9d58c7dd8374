/*
 * A plain ViewPager subclass that adds no behaviour; it declares only the constructor that layout
 * inflation uses.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分页视图, 用于各个带标签页的界面.
 */
public class FishViewPager extends ViewPager {

    public FishViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
