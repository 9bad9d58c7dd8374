/*
 * Lays out an adapter's item views in one row, shifted left by a scroll offset that drag gestures
 * change. The adapter's data-set observer rebuilds every child from scratch. Measuring gives each
 * child its own width, and onLayout places the children and records the total content width, which
 * scrollContent uses to clamp the offset. The view takes all touches itself and feeds them to one
 * GestureDetector. Its listener turns drags into scrolling, and taps and long presses into item
 * callbacks, found by hit-testing the children.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.velmemex.fishbone.R;

/**
 * 横向的列表: 项从左到右排开, 项间隔 dividerWidth, 左右拖动滚动; 点击和长按交给列表的监听.
 * 项不多 (附件, 类别), 所以每项一个视图, 不复用.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int dividerWidth;
    /**
     * Pixels the row is shifted left; kept between 0 and contentWidth minus the visible width.
     */
    private int scrollOffset;
    /**
     * Width of all children plus the dividers between them, recomputed on every layout pass.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    /**
     * Any change to or invalidation of the adapter's data rebuilds all child views.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
            dividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
            a.recycle();
        }
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled back to its first item.
        scrollOffset = 0;
        rebuild();
    }

    private void rebuild() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing no convertView makes the adapter build a fresh view for each position.
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Children are added without a layout request each; one requestLayout follows
                // after the loop.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive width in the params is measured exactly. WRAP_CONTENT or MATCH_PARENT
            // become unspecified, so the child takes its natural width. Height is capped by this
            // view's height inside its padding.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft() - scrollOffset;
        int y = getPaddingTop();
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + dividerWidth;
            // The divider counts only between items: three 100 px items with a 10 px divider give
            // 320.
            contentWidth += w + (i > 0 ? dividerWidth : 0);
        }
    }

    private void scrollContent(int dx) {
        // Content 500 px wide in a 300 px area gives max 200, so an offset of 150 moved by 80
        // stops at 200. Content narrower than the area never scrolls.
        int max = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        int offset = Math.max(0, Math.min(max, scrollOffset + dx));
        if (offset != scrollOffset) {
            scrollOffset = offset;
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Returning true sends every touch to this view's onTouchEvent, so children never receive
        // touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || true;
    }

    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which raises the offset and brings
            // later items into view.
            scrollContent((int) distanceX);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Event coordinates are local to this view, the same space as the child bounds, so no
            // conversion is needed. A tap between items hits nothing.
            int i = childIndexAt(e.getX(), e.getY());
            if (i >= 0) {
                performItemClick(getChildAt(i), i, adapter.getItemId(i));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int i = childIndexAt(e.getX(), e.getY());
            if (i >= 0 && getOnItemLongClickListener() != null) {
                getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(i), i,
                        adapter.getItemId(i));
            }
        }
    }
}
