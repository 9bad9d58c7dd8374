/*
 * Stacks a ListView and a pinned-title container in a FrameLayout. The adapter passed in is
 * wrapped by HeaderWrapper, which puts every row under a copy of its group title and shows the
 * title only where a new group starts. On each scroll, updateStickyHeader asks the adapter for the
 * header of the first visible position. It replaces the pinned view only when the group id
 * changes. stickyHeaderId returns to Long.MIN_VALUE whenever the adapter or its data changes, so
 * the next update rebuilds the pinned view. Click listeners get the inner row rather than the
 * wrapper.
 */
package com.velmemex.fishbone.ui.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表: 每组第一项前显示组标题, 列表顶部固定显示第一个可见项所在组的标题.
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView listView;
    private final FrameLayout stickyContainer;
    private StickyHeaderAdapter adapter;
    private View stickyHeader;
    /**
     * Long.MIN_VALUE marks "no pinned header" and forces the next update to ask the adapter again.
     */
    private long stickyHeaderId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        stickyContainer = new FrameLayout(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the list, so it is drawn over the list's top edge.
        addView(stickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback. The id comparison in updateStickyHeader skips the
                // rebuild while the first visible row stays in the same group.
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
        // Reset so that the new adapter's first header is always built, even if its id equals the
        // old one.
        stickyHeaderId = Long.MIN_VALUE;
        listView.setAdapter(adapter == null ? null : new HeaderWrapper(adapter));
        // Sets the pinned header at once instead of waiting for a scroll callback.
        updateStickyHeader(listView.getFirstVisiblePosition());
    }

    /** The listener gets the item's own row (its holder in the tag), not the row with its header. */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows built by HeaderWrapper carry the HeaderWrapper class object as their tag.
                // Child 0 is the title and child 1 the item's own row. Position and id pass
                // through unchanged.
                if (view != null && view.getTag() == HeaderWrapper.class) {
                    view = ((ViewGroup) view).getChildAt(1);
                }
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    private void updateStickyHeader(int first) {
        // No adapter, an empty adapter or an out-of-range position empties the container and
        // clears the pinned state.
        if (adapter == null || adapter.getCount() == 0 || first < 0 || first >= adapter.getCount()) {
            stickyContainer.removeAllViews();
            stickyHeader = null;
            stickyHeaderId = Long.MIN_VALUE;
            return;
        }
        long id = adapter.getHeaderId(first);
        if (id == stickyHeaderId && stickyHeader != null) {
            return;
        }
        stickyHeaderId = id;
        // Passes the current pinned view for reuse. If the adapter returns that same object, it
        // was rebound in place and stays in the container.
        View header = adapter.getHeaderView(first, stickyHeader, stickyContainer);
        if (header != stickyHeader) {
            stickyContainer.removeAllViews();
            stickyContainer.addView(header);
            stickyHeader = header;
        }
    }

    private boolean startsGroup(int position) {
        // For ids 7, 7, 9, positions 0 and 2 start groups and position 1 does not.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /** 每项外包一层: 组的第一项上方加组标题 */
    private class HeaderWrapper extends BaseAdapter {
        private final StickyHeaderAdapter inner;
        /**
         * Counts the outer observers. innerObserver is registered on the inner adapter at the
         * first registration and unregistered when the last outer observer goes away.
         */
        private int observerCount;
        private final DataSetObserver innerObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // The group ids may have changed, so the pinned header is rebuilt on the next
                    // update before the change is forwarded to the list.
                    stickyHeaderId = Long.MIN_VALUE;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };

        HeaderWrapper(StickyHeaderAdapter inner) {
            this.inner = inner;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // The post-increment makes only the first registration attach innerObserver.
            if (observerCount++ == 0) {
                stickyHeaderId = Long.MIN_VALUE;
                inner.registerDataSetObserver(innerObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--observerCount == 0) {
                inner.unregisterDataSetObserver(innerObserver);
            }
        }

        @Override
        public int getViewTypeCount() {
            // Forwarding the inner view types means a recycled wrapper's old row always has the
            // type of the new position.
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper;
            View oldHeader = null;
            View oldItem = null;
            // Only wrappers built here are reused (checked by the tag). The old title and row are
            // detached and handed back to the inner adapter for reuse, then re-added in the same
            // order so child 0 stays the title and child 1 the row.
            if (convertView instanceof LinearLayout && convertView.getTag() == HeaderWrapper.class) {
                wrapper = (LinearLayout) convertView;
                oldHeader = wrapper.getChildAt(0);
                oldItem = wrapper.getChildAt(1);
                wrapper.removeAllViews();
            } else {
                wrapper = new LinearLayout(parent.getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.setTag(HeaderWrapper.class);
            }
            View header = inner.getHeaderView(position, oldHeader, wrapper);
            wrapper.addView(header);
            // Every row keeps a title, but it is GONE except on a group's first row, so each group
            // shows it once.
            header.setVisibility(startsGroup(position) ? View.VISIBLE : View.GONE);
            wrapper.addView(inner.getView(position, oldItem, wrapper));
            return wrapper;
        }
    }
}
