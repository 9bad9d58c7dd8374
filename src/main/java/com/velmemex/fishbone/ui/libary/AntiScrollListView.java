/*
 * A ListView for use inside a scrolling parent: it measures itself tall enough to show every row,
 * so it never scrolls by itself.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可滚动的界面中的列表: 不自己滚动, 高度撑开到显示全部的项.
 */
public class AntiScrollListView extends ListView {

    public AntiScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The AT_MOST size is huge, so every row is measured. It is shifted right by 2 because a
        // MeasureSpec keeps its mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
