/*
 * Pull-to-refresh view whose content is a GridView. An empty grid, or one with no child views yet,
 * counts as being at both edges, so a pull either way is allowed.
 */
package com.velmemex.fishbone.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新, 上拉加载的表格.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView gv = mRefreshableView;
        if (gv.getCount() == 0 || gv.getChildCount() == 0) {
            return true;
        }
        // At the top when position 0 is shown and its top has not moved above the top padding.
        // With paddingTop 8, a first child whose top is 8 is ready; one whose top is 3 is not.
        return gv.getFirstVisiblePosition() == 0 && gv.getChildAt(0).getTop() >= gv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView gv = mRefreshableView;
        int count = gv.getCount();
        if (count == 0 || gv.getChildCount() == 0) {
            return true;
        }
        // At the bottom when the adapter's last position is visible and the last on-screen child
        // ends within the bottom padding.
        return gv.getLastVisiblePosition() >= count - 1
                && gv.getChildAt(gv.getChildCount() - 1).getBottom() <= gv.getHeight() - gv.getPaddingBottom();
    }
}
