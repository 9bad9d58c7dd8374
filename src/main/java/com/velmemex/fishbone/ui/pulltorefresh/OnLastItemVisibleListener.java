/*
 * Called by PullToRefreshListView when scrolling stops while the last row is on screen.
 */
package com.velmemex.fishbone.ui.pulltorefresh;

/**
 * 列表滚到最后一项时的回调.
 */
public interface OnLastItemVisibleListener {
    void onLastItemVisible();
}
