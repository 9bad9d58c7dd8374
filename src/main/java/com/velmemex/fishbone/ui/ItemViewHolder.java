/*
 * Row holder that, in one step, attaches itself to the row view as tag, click listener and
 * long-click listener, so an adapter can recover it with getTag when recycling. Click does nothing
 * and long click returns false, leaving the event unconsumed unless a subclass overrides them.
 */
package com.velmemex.fishbone.ui;

import android.view.View;

/**
 * 可点击的列表行持有者: 挂在行视图的 tag 上, 接收行的点击和长按; 绑定时记下行的位置.
 */
public class ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private int position;

    public ItemViewHolder(View view) {
        view.setTag(this);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    /** compact: 行用紧凑布局, 由适配器选择布局, 持有者的行为相同 */
    public ItemViewHolder(View view, boolean compact) {
        this(view);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Same as setPosition. The adapter must call one of them on each bind, or the holder keeps the
     * position of the row's previous item.
     */
    public void bindPosition(int position) {
        setPosition(position);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
