/*
 * Pull-to-refresh view around a ListView that also reports when scrolling stops with the last row
 * on screen. The scroll listener updates lastItemVisible on every scroll and calls
 * OnLastItemVisibleListener only when the scroll state turns idle. loadMore goes through
 * startRefreshing(false), just like a released pull from the bottom, and onLoadComplete collapses
 * the bars.
 */
package com.velmemex.fishbone.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新, 上拉加载的列表.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private OnLastItemVisibleListener lastItemVisibleListener;
    /**
     * Kept up to date by onScroll and read when scrolling stops. It is false while the list has no
     * items.
     */
    private boolean lastItemVisible;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, PullMode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // 列表顶部的下拉提示行, 所以列表项的 position 从 1 开始 (调用方都按 position - 1 取数据)
        listView.addHeaderView(new View(context), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
                    lastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first 5, visible 6 and total 11 give 11 >= 11, so this is true.
                // totalItemCount includes the added header view.
                lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = mRefreshableView;
        // Once an adapter is set, getCount includes the added header view, so an empty adapter
        // gives 1 and this shortcut depends on getChildCount.
        if (lv.getCount() == 0 || lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = mRefreshableView;
        int count = lv.getCount();
        if (count == 0 || lv.getChildCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // Ready when the last position is visible and the last on-screen child's bottom lies
        // inside the bottom padding.
        return lv.getLastVisiblePosition() >= count - 1 && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    /** 滚到最后一项时可否接着加载更多 */
    public boolean getScrollOffset() {
        // True only when the mode allows pulls from the end and nothing is refreshing.
        return canLoadMore();
    }

    /** 从底部加载更多: 显示底部提示栏并调用上拉回调 */
    public void loadMore() {
        // Opens the footer and calls onPullUpToRefresh and onLoadMore without a gesture and
        // without checking canLoadMore.
        startRefreshing(false);
    }

    public void loadMoreFromEnd() {
        loadMore();
    }

    public void onLoadComplete() {
        onRefreshComplete();
    }
}
