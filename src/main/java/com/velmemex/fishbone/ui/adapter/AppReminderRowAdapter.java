/*
 * Backs a grid of app tiles built from a list of AppReminderItem, showing an icon, a title and a
 * red dot. setItems only replaces the data, and the grid shows it after refresh is called. Each
 * new tile gets an AppReminderViewHolder that holds this adapter. setReminderState passes a
 * reminder change to the shared ReminderManager.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.appreminder.AppReminderItem;
import com.velmemex.fishbone.appreminder.AppReminderType;
import com.velmemex.fishbone.appreminder.ReminderManager;
import com.velmemex.fishbone.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组应用的格子: 图标, 名称和红点; 点击由 AppReminderViewHolder 打开应用
 */
class AppReminderRowAdapter extends BaseAdapter {
    final BaseActivity activity;
    private final LayoutInflater inflater;
    private final List items = new ArrayList();

    AppReminderRowAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Does not notify the view; call refresh afterwards so the grid rebuilds. A null list throws.
     */
    void setItems(List list) {
        items.clear();
        items.addAll(list);
    }

    void refresh() {
        notifyDataSetChanged();
    }

    AppReminderItem getItemAt(int position) {
        return (AppReminderItem) items.get(position);
    }

    /**
     * Only updates the ReminderManager singleton; the dot shown here changes when the items and
     * the grid are refreshed.
     */
    void setReminderState(AppReminderType type, boolean show) {
        ReminderManager.getInstance().setReminderState(type, show);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tile gets a fresh holder; a recycled tile expects its tag to be the holder created
        // when it was first inflated.
        AppReminderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_gridview_list_item, parent, false);
            holder = new AppReminderViewHolder(this, convertView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.app_item_title);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.app_item_dot);
        } else {
            holder = (AppReminderViewHolder) convertView.getTag();
        }
        // The position is stored on every bind, because a recycled holder may have belonged to
        // another index.
        holder.setPosition(position);
        AppReminderItem item = getItemAt(position);
        holder.iconView.setImageResource(item.getType().getIconId());
        holder.titleView.setText(item.getType().getTitleId());
        // GONE rather than INVISIBLE, so a tile without a reminder keeps no space for the dot.
        holder.arrowView.setVisibility(item.isShowReminder() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
