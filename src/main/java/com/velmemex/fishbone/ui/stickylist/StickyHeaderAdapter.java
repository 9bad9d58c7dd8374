/*
 * StickyListHeadersListView uses getHeaderId to find where groups start, and getHeaderView to
 * build both the inline titles and the pinned one, passing an earlier view for reuse.
 */
package com.velmemex.fishbone.ui.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组标题的列表适配器: 相邻的项 getHeaderId 相同时同属一组, 组前显示 getHeaderView.
 */
public interface StickyHeaderAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
