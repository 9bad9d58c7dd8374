package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.filter.model.TreeFilter;

/**
 * Two side-by-side lists of a filter tree: the first level on the left (list 1), the children of
 * the selected item on the right (list 2).
 */
public class FilterItemView extends LinearLayout {
    private final ListView parentList;
    private final ListView childList;
    private TreeFilter data;

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        parentList = new ListView(context);
        childList = new ListView(context);
        addView(parentList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        addView(childList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
    }

    /** level 1 is the left list, level 2 the right one; other levels have none. */
    public ListView getListView(int level) {
        if (level == 1) {
            return parentList;
        }
        if (level == 2) {
            return childList;
        }
        return null;
    }

    public void setData(TreeFilter data) {
        this.data = data;
    }
}
